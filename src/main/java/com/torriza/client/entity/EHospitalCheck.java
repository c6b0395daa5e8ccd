/*
 * Response for the hospital list, holding the hospitals and a version string.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EHospitalCheck extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("version") 
	public String version; //版本号，用于判断有没有更新
	@SerializedName("hospitals") 
	public List<EHospital> list;
}
