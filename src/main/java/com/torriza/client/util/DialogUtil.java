/*
 * Builds the app's dialogs from layout resources, all with the dialog_common style, and returns
 * them unshown. Each method inflates a layout and overrides texts only when the given string is
 * non-empty, so null or "" keeps the layout's default text. It then attaches the caller's click
 * listeners and sets the size. Nothing here calls dismiss, so the listeners passed in must close
 * the dialog. Apart from the loading dialog, none can be closed by the back key or an outside
 * touch.
 */
package com.torriza.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torriza.client.R;
import com.jalmebex.util.DeviceUtil;

public class DialogUtil {

	/**
	 * Passes a null message, so the layout's own tip text is kept.
	 */
	public static Dialog createLoadingDialog(Activity context, boolean cancelable) {
		return createLoadingDialog(context, null, cancelable);
	}

	/**
	 * The cancelable flag governs only the back key, since outside touches never dismiss. The
	 * dialog fills its parent in both directions.
	 */
	public static Dialog createLoadingDialog(Activity context, String msg, boolean cancelable) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		if(!TextUtils.isEmpty(msg)) {
			tipTextView.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.dialog_common);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	
	/**
	 * Shows version, size and notes for an upgrade and wires btn_update and btn_cancel to the two
	 * listeners.
	 */
	public static Dialog createUpgradeDialog(Activity context, String version, String size, String content, boolean isForce,
			OnClickListener okClickListener, OnClickListener cancelClickListener) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_app_upgrade, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// isForce only reveals the tv_force view. The cancel button stays wired either way, so any
		// forced behaviour is up to cancelClickListener.
		if(isForce) {
			v.findViewById(R.id.tv_force).setVisibility(View.VISIBLE);
		}
		TextView tvVer = (TextView) v.findViewById(R.id.tv_version);
		TextView tvSize = (TextView) v.findViewById(R.id.tv_size);
		TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
		if(!TextUtils.isEmpty(version)) {
			tvVer.setText(version);
		}
		if(!TextUtils.isEmpty(size)) {
			tvSize.setText(size);
		}
		if(!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
		}
		v.findViewById(R.id.btn_update).setOnClickListener(okClickListener);
		v.findViewById(R.id.btn_cancel).setOnClickListener(cancelClickListener);
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Width is 80% of the screen width, truncated to an int, so a 1080-pixel screen gives 864.
		// Height wraps the content. The other fixed-size dialogs below repeat this rule.
		final int w = DeviceUtil.getScreenW(context);
		dialog.setContentView(layout, new LayoutParams((int)(w * 0.8), LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Two-button confirm dialog. okStr and cancelStr relabel the buttons only when non-empty.
	 */
	public static Dialog createTipDialog(Activity context, String message, String okStr, String cancelStr,
			OnClickListener okClickListener, OnClickListener cancelClickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.message);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		if(!TextUtils.isEmpty(message)) {
			tvMsg.setText(message);
		}
		if(!TextUtils.isEmpty(okStr)) {
			btnOk.setText(okStr);
		}
		if(!TextUtils.isEmpty(cancelStr)) {
			btnCancel.setText(cancelStr);
		}
		btnOk.setOnClickListener(okClickListener);
		btnCancel.setOnClickListener(cancelClickListener);
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final int w = DeviceUtil.getScreenW(context);
		dialog.setContentView(view, new LayoutParams((int)(w * 0.8), LayoutParams.WRAP_CONTENT));
		return dialog;
	}
	
	/**
	 * Fixed-text dialog from dialog_net that only wires its two buttons.
	 */
	public static Dialog createNetDialog(Activity context, OnClickListener okClickListener, OnClickListener cancelClickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);
		view.findViewById(R.id.btn_ok).setOnClickListener(okClickListener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(cancelClickListener);
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final int w = DeviceUtil.getScreenW(context);
		dialog.setContentView(view, new LayoutParams((int)(w * 0.8), LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Passes a null title, so the layout's default title stays.
	 */
	public static Dialog createTipDialog(Activity context, String message, OnClickListener okClickListener) {
		return createTipDialog(context, null, message, okClickListener);
	}

	/**
	 * Single-button tip. Title and message replace the defaults only when non-empty.
	 */
	public static Dialog createTipDialog(Activity context, String title, String message, OnClickListener okClickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_single_btn, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvMsg = (TextView) view.findViewById(R.id.message);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		if(!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if(!TextUtils.isEmpty(message)) {
			tvMsg.setText(message);
		}
		btnOk.setOnClickListener(okClickListener);
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final int w = DeviceUtil.getScreenW(context);
		dialog.setContentView(view, new LayoutParams((int)(w * 0.8), LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Single-button result dialog built from dialog_pay_result, sized like the others.
	 */
	public static Dialog createPayResultDialog(Activity context, String message, OnClickListener okClickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_result, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.message);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		if(!TextUtils.isEmpty(message)) {
			tvMsg.setText(message);
		}
		btnOk.setOnClickListener(okClickListener);
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final int w = DeviceUtil.getScreenW(context);
		dialog.setContentView(view, new LayoutParams((int)(w * 0.8), LayoutParams.WRAP_CONTENT));
		return dialog;
	}
}
