/*
 * Image entry used by EHome.adImages, with the original, thumbnail and file URLs and an
 * advertisement type id.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EImage extends BaseEntity{
	private static final long serialVersionUID = 1L;
	
	/**
	 * No Javadoc field label here; filled from "webname".
	 */
	@SerializedName("webname")
	public String webName;
	/** 图片名（插入软件） */
	@SerializedName("fileurl")
	public String fileUrl;
	/** 图片的原图 */
	@SerializedName("qsq_original")
	public String origiUrl;
	/** 图片的缩略图 */
	@SerializedName("qsq_thumbnail")
	public String thumbUrl;
	/** 广告id */
	@SerializedName("type_id")
	public String typeId;
}
