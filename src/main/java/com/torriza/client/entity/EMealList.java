/*
 * Gson wrapper for packages sent under the "packages" key.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EMealList extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("packages")
	public List<EMeal> meals;
}
