/*
 * Ticket entity; with no @SerializedName, any JSON mapping uses these field names directly.
 */
package com.torriza.client.entity;

public class EWXTicket extends BaseEntity
{
	private static final long serialVersionUID = 1L;

	public String ticket;
	public int seconds;
	public long dtime;

}
