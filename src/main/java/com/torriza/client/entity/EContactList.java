/*
 * Gson wrapper for contacts sent under the "users" key.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EContactList extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("users") 
	public List<EContact> list;
}
