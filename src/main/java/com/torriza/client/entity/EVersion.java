/*
 * Gson-mapped update info read from short JSON keys. The force flag is an int, while version,
 * size, URL and text stay strings as sent.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EVersion extends BaseEntity
{
	private static final long serialVersionUID = 1L;

	@SerializedName("version")
	public String appNewVersion;//最新app版本号
	
	@SerializedName("size")
	public String appSize;//app大小
	
	@SerializedName("url")
	public String appDownloadUrl;//apk下载地址

    @SerializedName("force")
    public int isForce;

	@SerializedName("text")
	public String appContent;//app描述
	
}
