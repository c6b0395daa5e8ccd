// Billing stand-in for the payment SDK's activity (com.pingplusplus.android.PaymentActivity, not
// served), which PayView starts with the server's charge as the extra
// "com.pingplusplus.android.PaymentActivity.CHARGE". Nothing is paid here: it answers RESULT_OK with
// pay_result "fail", unless a test's own call to answerNext set another answer for the next payment.
package com.torriza.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	private static String nextAnswer;

	/** For tests only: the pay_result of the next payment ("success", "cancel", ...). */
	public static void answerNext(String payResult) {
		nextAnswer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", nextAnswer == null ? "fail" : nextAnswer);
		data.putExtra("error_msg", "no payment channel here");
		nextAnswer = null;
		setResult(RESULT_OK, data);
		finish();
	}
}
