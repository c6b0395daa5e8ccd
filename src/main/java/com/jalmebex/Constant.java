/*
 * Holds a debug flag and fixed external-storage paths for the image cache and a temporary camera
 * photo.
 */
package com.jalmebex;

import android.os.Environment;

public class Constant {

	//是否调试
	public static final boolean DEBUG = false;

	//图片缓存路径
	public static final String CACHE_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/axpz/img/";

	//拍照存放路径
	public static final String CAMERA_TEMP_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/axpz/temp.jpg";
}
