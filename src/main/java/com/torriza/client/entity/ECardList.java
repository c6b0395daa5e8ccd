/*
 * Gson wrapper for a card list sent under the "cards" key.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ECardList extends BaseEntity {
private static final long serialVersionUID = 1L;
	
	@SerializedName("cards")
	public List<ECard> list;
}
