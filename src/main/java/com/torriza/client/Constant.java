/*
 * Holds app-wide constants: preference and JSON keys, request action ids, message and handler
 * codes, status and payment codes with their display names, and cache paths on external storage.
 * Callers such as the password reset screen pass the HTTP_ACTION ids to HttpUtil.post and get the
 * same id back in their RequestListener callbacks, where they switch on it. All values are static
 * finals, apart from the three certification flags, which are mutable process-wide state.
 */
package com.torriza.client;

import android.os.Environment;

public class Constant {

	public static final boolean IS_DEBUG = false;

	public static final String ACCOUNT_uid = "account_uid";

	public static final int SEX_UNKNOW = 0;
	public static final int SEX_MAN = 1;
	public static final int SEX_FEMAL = 2;

	// 认证状态
	public static boolean CERTIFY_IDENTITY = false;
	/**
	 * Unlike the rest of the class, these flags are not final. They start false each time the
	 * class loads, and any code can change them for the whole process.
	 */
	public static boolean CERTIFY_COMPANY = false;
	public static boolean CERTIFY_CONTACT = false;

	public static final int SESSION_UNEXIST = 117506050;

	// cache path
	public static final String CACHE_IMG_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/axpz/c/image/";

	/**
	 * Each path is built once, when the class initializes, from the external storage root at that
	 * moment. For example, a root of /storage/emulated/0 yields
	 * /storage/emulated/0/axpz/c/temp.jpg.
	 */
	public static final String CAMERA_TEMP_FILE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/axpz/c/temp.jpg";

	/**
	 * CACHE_IMG_PATH already ends in a slash, so this evaluates to ".../axpz/c/image/cache/".
	 */
	public static final String IMAGE_CACHE = CACHE_IMG_PATH + "cache/";

	// 缓存文件根目录
	public static final String CACHE_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/axpz/c/pagecache/";
	/**
	 * Names a file inside the pagecache directory, so it has no trailing slash.
	 */
	public static final String CACHE_FILE_KEYCACHE = CACHE_FILE_PATH
			+ "keycache";

	/**
	 * These message codes, 10001 to 10004, reuse the same numbers as IDENTITY_ID_SFZ through
	 * IDENTITY_ID_GATXZ. Keep the two sets out of the same switch.
	 */
	public static final int MESSAGE_UPLOAD_HEADER_SUCCESSED = 10001;
	public static final int MESSAGE_UPLOAD_HEADER_FAILED = 10002;
	public static final int MESSAGE_UPLOAD_ALBUM_SUCCESSED = 10003;
	public static final int MESSAGE_UPLOAD_ALBUM_FAILED = 10004;

	// 工具栏：功能标识符
	public static final String FUN_TAP_HOME = "home";
	public static final String FUN_TAP_ACCOUNT = "account";
	public static final String FUN_TAP_MORE = "more";

	/**
	 * Action string for a broadcast. Sender and receiver must use this exact text.
	 */
	public static final String BROADCAST_REGISTER = "com.anxp.mainactivity.register";

	// List 页面刷新控制状态码
	public static final int HANDLER_SHOW_COMMENT_VIEW = 100;
	/**
	 * Handler message codes for list pages. They lie in the 100 range, apart from the other code
	 * groups.
	 */
	public static final int HANDLER_PULL_REFRESH_COMPLETE = 101;
	public static final int HANDLER_LOAD_MORE_COMPLETE = 102;

	/*
	 * Account Const
	 */
	public static final String ACCOUNT_card_id = "card_id";// 身份证号
	public static final String ACCOUNT_realname = "realname";// 真实姓名
	public static final String ACCOUNT_avatar = "avatar";// 头像路径+文件名
	public static final String ACCOUNT_realname_status = "realname_status";// 真实姓名状态
																			// 0
																			// 失败
																			// 1
																			// 通过
	public static final String ACCOUNT_phone_status = "phone_status";// 手机状态 1
																		// 正常
																		// 0
																		// 失败
	public static final String ACCOUNT_phone = "phone";// 手机号码
	/** 账户余额 */
	public static final String ACCOUNT_balance = "balance";

	/**
	 * Real-name and phone statuses are strings, so compare them as text, not as ints. "10" is a
	 * third, submitted state, between fail "0" and ok "1".
	 */
	public static final String VALUE_REALNAME_STATUS_OK = "1";
	public static final String VALUE_REALNAME_STATUS_FAIL = "0";
	// 已提交
	public static final String VALUE_REALNAME_STATUS_COMMIT = "10";

	public static final String VALUE_PHONE_STATUS_OK = "1";
	public static final String VALUE_PHONE_STATUS_FAIL = "0";

	/**
	 * Action ids are echoed back to the RequestListener as actionId. Each value must be unique
	 * within the set a listener switches on.
	 */
	public static final int HTTP_ACTION_GET_MASTER_NEARBY = 105;
	public static final int HTTP_ACTION_GET_HOSPITAL = 106;
	public static final int HTTP_ACTION_GET_CITY = 107;
	public static final int HTTP_ACTION_GET_MASTER_HOT = 108;
	public static final int HTTP_ACTION_HOME_AD = 110;

	/*
	 * Home Const
	 */
	public static final int HTTP_ACTION_AUTHCODE = 201;
	/**
	 * Account and authorization actions take the range 201 to 206. GetPwdActivity sends AUTHCODE
	 * and FIND_PWD and handles only FIND_PWD in its listener.
	 */
	public static final int HTTP_ACTION_REGISTER = 202;
	public static final int HTTP_ACTION_LOGIN = 203;
	public static final int HTTP_ACTION_LOGOUT = 204;
	public static final int HTTP_ACTION_CHANGE_PWD = 205;
	public static final int HTTP_ACTION_FIND_PWD = 206;

	/**
	 * Keys for the home page statistics fields.
	 */
	public static final String HOME_totalIncome = "totalIncome";
	public static final String HOME_borrowSuccessNum = "borrowSuccessNum";
	public static final String HOME_totalUsers = "totalUsers";

	public static final int HTTP_ACTION_ORDER_SUBMIT = 306;

	public static final int HTTP_ACTION_ORDER_DETAIL = 307;
	public static final int HTTP_ACTION_MEAL_INFO = 308;

	/**
	 * The order list ids use four digits, so they cannot collide with the 306 to 308 order
	 * actions.
	 */
	public static final int HTTP_ACTION_ORDER_LIST_GOING = 3011;
	public static final int HTTP_ACTION_ORDER_LIST_FINISH = 3012;
	public static final int HTTP_ACTION_ORDER_LIST_CANCEL = 3013;

	/**
	 * Actions on persons take the range 401 to 404.
	 */
	public static final int HTTP_ACTION_ADD_PERSON = 401;
	public static final int HTTP_ACTION_DEL_PERSON = 402;
	public static final int HTTP_ACTION_MODIFY_PERSON = 403;
	public static final int HTTP_ACTION_PERSON_LIST = 404;

	public static final int HTTP_ACTION_MY_REFERENCE = 603;

	// 身份照片类别
	public static final int IDENTITY_ID_SFZ = 10001;// 身份证
	/**
	 * Identity document types, 10001 to 10005. Each pairs by suffix with an IDENTITY_DESC_ label
	 * below.
	 */
	public static final int IDENTITY_ID_HZ = 10002; // 护照
	public static final int IDENTITY_ID_JGZ = 10003;// 军官证
	public static final int IDENTITY_ID_GATXZ = 10004;// 港澳通行证
	public static final int IDENTITY_ID_TBZ = 10005;// 台胞证

	/**
	 * Display labels, matched to the ids above by the same suffix, such as SFZ or HZ.
	 */
	public static final String IDENTITY_DESC_SFZ = "身份证";
	public static final String IDENTITY_DESC_HZ = "护照";
	public static final String IDENTITY_DESC_JGZ = "军官证";
	public static final String IDENTITY_DESC_GATXZ = "港澳通行证";
	public static final String IDENTITY_DESC_TBZ = "台胞证";

	/**
	 * 订单来源
	 */
	public static final int ORDER_FROM_Android = 1001;
	/**
	 * Order sources are grouped by thousands: 1001 and 1002 for the apps, 2001 WeChat, 3001 web,
	 * 4001 customer service. Each has a _DESC label.
	 */
	public static final int ORDER_FROM_iOS = 1002;
	public static final String ORDER_FROM_Android_DESC = "Android";
	public static final String ORDER_FROM_iOS_DESC = "iOS";

	public static final int ORDER_FROM_WeChat = 2001;
	public static final String ORDER_FROM_WeChat_DESC = "微信";

	public static final int ORDER_FROM_Web = 3001;
	public static final String ORDER_FROM_Web_DESC = "网站";

	public static final int ORDER_FROM_400 = 4001;
	public static final String ORDER_FROM_400_DESC = "客服";

	/**
	 * 订单状态 1 未付款 2 已付款 3 分配中 4 未开始 5 换人 6 已就位 7 已开始 8 暂停 9 已取消 10 已完成
	 */
	public static final int ORDER_STATUS_NOPAY = 1;
	/**
	 * Order statuses run from 1 to 10, each with a _NAME label for display.
	 */
	public static final String ORDER_STATUS_NOPAY_NAME = "未付款";

	public static final int ORDER_STATUS_PAYED = 2;
	public static final String ORDER_STATUS_PAYED_NAME = "已付款";

	public static final int ORDER_STATUS_APPOINTING = 3;
	public static final String ORDER_STATUS_APPOINTING_NAME = "分配中";

	public static final int ORDER_STATUS_NOTSTART = 4;
	public static final String ORDER_STATUS_NOTSTART_NAME = "未开始";

	public static final int ORDER_STATUS_REPLACE = 5;
	public static final String ORDER_STATUS_REPLACE_NAME = "换人中";

	public static final int ORDER_STATUS_READYED = 6;
	public static final String ORDER_STATUS_READYED_NAME = "已就位";

	public static final int ORDER_STATUS_STARTED = 7;
	public static final String ORDER_STATUS_STARTED_NAME = "已开始";

	public static final int ORDER_STATUS_PAUSE = 8;
	public static final String ORDER_STATUS_PAUSE_NAME = "暂停中";

	public static final int ORDER_STATUS_CANCELED = 9;
	public static final String ORDER_STATUS_CANCELED_NAME = "已取消";

	public static final int ORDER_STATUS_COMPLETE = 10;
	public static final String ORDER_STATUS_COMPLETE_NAME = "已完成";

	/**
	 * This label has no numeric status of its own; no int constant pairs with it.
	 */
	public static final String ORDER_STATUS_FINISH_NAME = "已评价";

	/**
	 * -1 lies outside the 1 to 10 status range, so it cannot be mistaken for a real status.
	 */
	public static final int ORDER_STATUS_FINISHERROR = -1;
	public static final String ORDER_STATUS_FINISHERROR_NAME = "出错";

	// 1 网上支付 | 2 现场支付 | 3 集团支付 | 4 会员卡支付
	public static final int PAY_TYPE_ONLINE = 1;
	/**
	 * Settlement types 1 to 4. Each is matched to a PAY_TYPE_DESC_ label by suffix.
	 */
	public static final int PAY_TYPE_OFFLINE = 2;
	public static final int PAY_TYPE_GROUP = 3;
	public static final int PAY_TYPE_CARD = 4;
	public static final String PAY_TYPE_DESC_ONLINE = "在线支付";
	public static final String PAY_TYPE_DESC_OFFLINE = "现场支付";
	public static final String PAY_TYPE_DESC_GROUP = "集团支付";
	public static final String PAY_TYPE_DESC_CARD = "会员卡支付";

	// 支付宝
	public static final int PAY_TYPE_ALIPAY = 513; // 支付宝
	/**
	 * Channel codes are grouped by provider. None of them overlaps the 1 to 4 settlement types, so
	 * both kinds can share one pay-type field.
	 */
	public static final int PAY_TYPE_ALIPAY_WAP = 514;
	public static final int PAY_TYPE_ALIPAY_QR = 515; // 支付宝二维码
	// 微信支付
	public static final int PAY_TYPE_WX = 257; // 微信app支付
	public static final int PAY_TYPE_WX_PUB = 258; // 微信公众账号支付
	public static final int PAY_TYPE_WX_PUB_QR = 259; // 微信公众账号扫码支付
	// 百度钱包
	public static final int PAY_TYPE_BFB = 769;
	public static final int PAY_TYPE_BFB_WAP = 770;
	public static final int PAY_TYPE_JDPAY_WAP = 1281;
	public static final int PAY_TYPE_UPACP = 1025;
	public static final int PAY_TYPE_UPACP_WAP = 1026;
	/*
	 * 易宝支付
	 */
	public static final int PAY_TYPE_YEEPAY_WAP = 1793;

	/**
	 * 苹果内购
	 */
	public static final int PAY_TYPE_APPLE_PAY = 1537;

}
