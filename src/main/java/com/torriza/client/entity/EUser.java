/*
 * Gson-mapped user record. Each public field is filled from the JSON key in its @SerializedName,
 * so renaming a Java field is harmless, but editing an annotation string stops that field from
 * being filled. Counts, levels and yes/no flags arrive as strings, while sex, age, profession and
 * car ownership are ints.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EUser extends BaseEntity
{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("qsq_user_id")
	public String uid;//ID
	
	@SerializedName("qsq_user_account")
	public String account;//账户名
	
	@SerializedName("qsq_user_bgurl")
	public String bgUrl;//背景地址
	
	@SerializedName("qsq_user_headurl")
	public String headUrl;//头像地址
	
	@SerializedName("qsq_user_nativeplace")
	public String nativeplaceCode;//字符串代码
	
	@SerializedName("phone")
	public String phone;//手机号
	
	@SerializedName("qsq_user_nickname")
	public String nickName;//昵称
	
	@SerializedName("qsq_user_name")
	public String realName;//真实姓名
	
	@SerializedName("qsq_user_signature")
	public String signature;//个性签名
	
	/**
	 * An int key that is absent leaves 0, which the comment reads as male, so a missing sex and a
	 * male user look the same.
	 */
	@SerializedName("qsq_user_sex")
	public int sex;//性别 0,男
	
	@SerializedName("qsq_user_age")
	public int age;//年龄
	
	@SerializedName("qsq_user_area")
	public String area;//实际地址
	
	@SerializedName("qsq_price_car")
	public String priceCar;//有车价格
	
	@SerializedName("qsq_price_nocar")
	public String priceNocar;//无车价格
	
	@SerializedName("qsq_praise_level")
	public String praiseLevel;//点赞次数
	
	/**
	 * Held as a string, so callers compare against "0", "1" or "2" rather than numbers; it is null
	 * when the key is absent.
	 */
	@SerializedName("qsq_is_attention")
	public String isAttention;//我是否关注他 0:未关注 1:已关注 2:互相关注
	
	@SerializedName("qsq_fans_number")
	public String fans;//粉丝数
	
	@SerializedName("qsq_is_fans")
	public String isFans;//是否粉丝
	
	@SerializedName("qsq_attention_number")
	public String attention;//关注数
	
	@SerializedName("qsq_user_level")
	public String level;//会员等级。取值范围[0-5] 0:普通会员 1:V1会员 2:V2会员 3:V3会员 4:V4会员 5:V5会员
	
	@SerializedName("qsq_is_black")
	public String isBlack;//是否将对方拉如黑名单
	
	@SerializedName("qsq_helperinfo")
	public String helperInfo;//资格信息
	
	@SerializedName("qsq_is_helpper")
	public String isHelper;//大V。0：不是 1：是
	
	@SerializedName("qsq_im_subaccount")
	public String imSubAccount;
	
	@SerializedName("qsq_im_voipaccount")
	public String imVoipAccount;
	
	/**
	 * The initializer gives 0, the same value a missing int key would leave.
	 */
	@SerializedName("qsq_profession")
	public int profession = 0;//第一次登陆返回。用namespace中的AppConst里面的KEY_PROFESSION分别对应
    /**
     * No annotation-free default applies here beyond 0; the key must be qsq_have_car for a value
     * to arrive.
     */
    @SerializedName("qsq_have_car")
    public int hasCar;
}
