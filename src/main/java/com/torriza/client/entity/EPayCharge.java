/*
 * Holds the payment charge returned by the server, as a string.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EPayCharge extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("charge")
	public String charge;
}
