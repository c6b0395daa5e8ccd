/*
 * Response to a contact submission, carrying a list of user ids.
 */
package com.torriza.client.entity;

import java.util.List;

public class EContactSubmitResult extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public List<Long> userid; //返回request中包含contact id的其userid中不存在的contact id
}
