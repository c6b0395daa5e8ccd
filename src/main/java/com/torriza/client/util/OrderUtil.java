package com.torriza.client.util;

import com.torriza.client.Constant;

public class OrderUtil {

	/**
	 * Turns an amount in fen into a yuan string. For example, 1205 gives yuan 12, jiao 0, fen 5,
	 * so "￥12.05". 1230 gives "￥12.3", because a zero fen digit is dropped. Zero or negative
	 * amounts give "￥0.0".
	 */
	public static String formatMoney(int money) {
		String result = "";
		if (money <= 0) {
			result = "￥0.0";
		} else {
			int yuan = money / 100;
			int jiao = (money - yuan * 100) / 10;
			int fen = (money - yuan * 100 - jiao * 10) % 10;
			if (fen == 0) {
				result = "￥" + yuan + "." + jiao;
			} else {
				result = "￥" + yuan + "." + jiao + fen;
			}
		}
		return result;
	}

	public static String formatDiscount(int discount) {
		String result = "";
		// Both 0 and 100 mean no discount and show "无". Any other value, such as 85, becomes
		// "85折".
		if (discount == 0 || discount == 100) {
			result = "无";
		} else {
			result = discount + "折";
		}
		return result;
	}

	public static String getOrderStatusName(int code) {
		// Negative codes are matched as they are. Other codes keep only the low 8 bits, so 0x105
		// is looked up as 5. Unmatched statuses return "".
		final int status = code < 0 ? code : code & 0xFF;
		String statusName = "";
		switch (status) {
		case Constant.ORDER_STATUS_NOPAY:
			statusName = "未付款";
			break;
		case Constant.ORDER_STATUS_PAYED:
			statusName = "已付款";
			break;
		case Constant.ORDER_STATUS_APPOINTING:
			statusName = "分配中";
			break;
		case Constant.ORDER_STATUS_NOTSTART:
			statusName = "未开始";
			break;
		case Constant.ORDER_STATUS_REPLACE:
			statusName = "换人中";
			break;
		case Constant.ORDER_STATUS_READYED:
			statusName = "已就位";
			break;
		case Constant.ORDER_STATUS_STARTED:
			statusName = "已开始";
			break;
		case Constant.ORDER_STATUS_PAUSE:
			statusName = "暂停中";
			break;
		case Constant.ORDER_STATUS_CANCELED:
			statusName = "已取消";
			break;
		case Constant.ORDER_STATUS_COMPLETE:
			statusName = "已完成";
			break;
		case Constant.ORDER_STATUS_FINISHERROR:
			statusName = "出错";
			break;
		default:
			break;
		}
		return statusName;
	}

	/**
	 * Maps an order-source code to its label, or returns "" for an unknown code.
	 */
	public static String getOrderFrom(int idfrom) {
		String from = "";
		switch (idfrom) {
		case Constant.ORDER_FROM_Android:
			from = "Android";
			break;
		case Constant.ORDER_FROM_iOS:
			from = "iOS";
			break;
		case Constant.ORDER_FROM_WeChat:
			from = "微信";
			break;
		case Constant.ORDER_FROM_Web:
			from = "网站";
			break;
		case Constant.ORDER_FROM_400:
			from = "客服";
			break;
		default:
			break;
		}
		return from;
	}
}
