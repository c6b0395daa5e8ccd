/*
 * Response to an SMS login, holding a code, a password and a register flag.
 */
package com.torriza.client.entity;

public class ESmsLogin extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String passwd;
	public int register; //结果只有在第一次请求的时候才会返回成功
}
