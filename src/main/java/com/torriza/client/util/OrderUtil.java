package com.torriza.client.util;

public class OrderUtil {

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
		if (discount == 0 || discount == 100) {
			result = "无";
		} else {
			result = discount + "折";
		}
		return result;
	}

	public static String getOrderStatusName(int code) {
		final int status = code < 0 ? code : code & 0xFF;
		String statusName = "";
		switch (status) {
		case 1:
			statusName = "未付款";
			break;
		case 2:
			statusName = "已付款";
			break;
		case 3:
			statusName = "分配中";
			break;
		case 4:
			statusName = "未开始";
			break;
		case 5:
			statusName = "换人中";
			break;
		case 6:
			statusName = "已就位";
			break;
		case 7:
			statusName = "已开始";
			break;
		case 8:
			statusName = "暂停中";
			break;
		case 9:
			statusName = "已取消";
			break;
		case 10:
			statusName = "已完成";
			break;
		case -1:
			statusName = "出错";
			break;
		default:
			break;
		}
		return statusName;
	}

	public static String getOrderFrom(int idfrom) {
		String from = "";
		switch (idfrom) {
		case 1001:
			from = "Android";
			break;
		case 1002:
			from = "iOS";
			break;
		case 2001:
			from = "微信";
			break;
		case 3001:
			from = "网站";
			break;
		case 4001:
			from = "客服";
			break;
		default:
			break;
		}
		return from;
	}
}
