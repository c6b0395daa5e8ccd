/*
 * Sets up process-wide state when the app starts: it stores itself in the static app field,
 * installs the crash handler and configures the Universal Image Loader singleton with memory and
 * disk caches. The static displayImage helpers first make sure the loader is configured, turn
 * paths without "http" into file URIs, then hand the image to the loader. locked and isStart are
 * global flags; BaseActivity sets locked when the app goes to the background.
 */
package com.jalmebex;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.jalmebex.util.exception.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate and cleared in onTerminate; the static helpers read it, so they rely on
	 * onCreate having run.
	 */
	public static BaseApplication app;

	public static boolean locked = false;

	public static boolean isStart = true;

	private String imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ximg/image/";
	
	protected void setImageCachePath(String cacheDir){
		// Only non-null paths containing the external storage root are accepted; others are
		// ignored. The path is read when the disk cache is built in onCreate, so a subclass must
		// set it before calling super.onCreate().
		if(cacheDir!=null&&cacheDir.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
			this.imgCacheDir = cacheDir;
		}
	}
	
	protected String getImageCachePath(){
		return this.imgCacheDir;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		initImageLoaderOption(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		app = null;
		super.onTerminate();
	}

	/**
	 * 取得error日志所在路径
	 */
	public String getCrashDir() {
		return CrashHandler.getInstance().getCrashDir();
	}

	// 创建缓存目录
	private static File makeFileCacheDir(Context cx) {
		File cacheDir;
		// Uses the configurable external path only while storage is mounted, otherwise the app's
		// internal cache directory, and creates the directory if missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(app.getImageCachePath());
		} else {
			cacheDir = cx.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	// 初始化ImageLoader参数
	private static void initImageLoaderOption(Context cx) {
		// Any setup exception is printed and swallowed, leaving the loader unconfigured;
		// imageLoaderInited retries on the next helper call.
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_picture_loading) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_picture_loadfailed) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.build();

			// Saved images are limited to 600x600 on disk; 10 loader threads run at priority
			// NORM_PRIORITY - 2 = 3; memory cache 2 MB, disk 60 MB and 100 files; LIFO loads the
			// most recent requests first; connect timeout 5 s, read timeout 30 s.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(cx)
					.defaultDisplayImageOptions(defaultOptions).diskCacheExtraOptions(600, 600, null).threadPoolSize(10)
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(makeFileCacheDir(cx)))
					.diskCacheSize(60 * 1024 * 1024).diskCacheFileCount(100)
					.imageDownloader(new BaseImageDownloader(app, 5 * 1000, 30 * 1000)).writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void imageLoaderInited() {
		// Every static helper calls this, so images still load if setup in onCreate failed.
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoaderOption(app.getApplicationContext());
		}
	}

	public static void displayImage(String uri, ImageView iv) {
		displayImage(uri, iv, true);
	}

	public static void displayImage(String uri, ImageView iv, boolean isCacheuri) {
		BaseApplication.imageLoaderInited();
		if (uri != null && !"".equals(uri)) {
			if (!uri.contains("http")) {
				uri = ImageDownloader.Scheme.FILE.wrap(uri);
			}
			if (isCacheuri) {
				int len = uri.length();
				if (uri.indexOf('?') > 0) {
					len = uri.indexOf('?');
				}
				String cacheuri = uri.substring(0, len);
				ImageLoader.getInstance().displayImage(uri, new ImageViewAware(iv));
			} else {
				ImageLoader.getInstance().displayImage(uri, new ImageViewAware(iv));
			}
		}
	}

	public static void displayImage(String uri, ImageView iv, ImageLoadingListener imageLoadingListener) {
		displayImage(uri, iv, true, imageLoadingListener);
	}

	public static void displayImage(String uri, ImageView iv, boolean isCacheuri,
			ImageLoadingListener imageLoadingListener) {
		BaseApplication.imageLoaderInited();
		if (uri != null && !"".equals(uri)) {
			if (!uri.contains("http")) {
				uri = ImageDownloader.Scheme.FILE.wrap(uri);
			}
			String cacheuri = null;
			if (isCacheuri) {
				int len = uri.length();
				if (uri.indexOf('?') > 0) {
					len = uri.indexOf('?');
				}
				cacheuri = uri.substring(0, len);
			}
			// Null display options mean the defaults from the configuration apply; the listener
			// receives the loading callbacks.
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(iv), null, imageLoadingListener, null);
		}
	}

	public static void clearImageLoaderMemory() {
		// The loader's cache operations need a configuration, so it is set up first if missing.
		BaseApplication.imageLoaderInited();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static void clearImageLoaderDisk() {
		BaseApplication.imageLoaderInited();
		ImageLoader.getInstance().clearDiskCache();
	}

	public static void ImageLoaderDestroy() {
		// After destroy the loader counts as unconfigured, so the next helper call sets it up
		// again.
		BaseApplication.imageLoaderInited();
		ImageLoader.getInstance().destroy();
	}


}
