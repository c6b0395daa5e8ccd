/*
 * Base class for the JSON responses: Gson fills the shared "cmd" and "result" fields in every
 * subclass.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("cmd")
	public int cmd;
	@SerializedName("result")
	public int result;
}
