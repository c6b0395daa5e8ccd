/*
 * Gson wrapper for orders sent under the "orders" key.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EOrderList extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("orders")
	public List<EOrder> list;
}
