/*
 * Base activity that adds one shared loading dialog, created lazily and shown or dismissed only
 * while the activity is not finishing.
 */
package com.torriza.client;

import android.app.Dialog;

import com.torriza.client.util.DialogUtil;
import com.jalmebex.BaseActivity;

public class MyBaseActivity extends BaseActivity {

	private Dialog mDialog;
	
	@Override
	protected void onCreateView() {
		super.onCreateView();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing() && !isFinishing()) {

			mDialog.dismiss();

		}
	}

	public void showDialog(String tipMsg, boolean cancelAble) {
		if (!isFinishing()) {
			// The dialog is built once, so the message and cancel setting from the first call
			// apply to every later call.
			if (mDialog == null) {

				mDialog = DialogUtil.createLoadingDialog(this, tipMsg,
						cancelAble);

			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	public void showDialog() {
		showDialog(null, false);
	}
	
	public void showDialog(boolean cancelAble) {
		showDialog(null, cancelAble);
	}
}
