/*
 * Home screen data from the server: profile, balance, status flags, totals and advertisement
 * images.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every scalar value, including the counts, amounts and status codes, is held as a String exactly
 * as parsed.
 */
public class EHome extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	/** 头像 */
	@SerializedName("avatar")
	public String avatar;
	/** 用户名 */
	@SerializedName("realname")
	public String realName;
	/** 手机号 */
	@SerializedName("phone")
	public String phone;
	/** 余额 */
	@SerializedName("balance")
	public String balance;
	/** 会员卡ID */
	@SerializedName("card_id")
	public String cardId;
	/** 消息最大id */
	@SerializedName("maxNewsID")
	public String maxNewsID;
	/** 周围好友最大ID */
	@SerializedName("maxMsgID")
	public String maxMsgID;
	
	/** 实名审核状态 0:未认证 1:认证未通过 2:已通过 */
	@SerializedName("realname_status")
	public String realNameStatus;
	/** 手机绑定审核状态 0:未绑定 1:已绑定 */
	@SerializedName("phone_status")
	public String phoneStatus;
	
	/** 总注册用户数 */
	@SerializedName("totalUsers")
	public String totalUsers;
	/** 总分销金额 */
	@SerializedName("totalIncome")
	public String totalIncome;
	/** 借款成功数 */
	@SerializedName("borrowSuccessNum")
	public String borrowSuccessNum;
	
	/** 广告 */
	@SerializedName("adImages")
	public List<EImage> adImages;
}
