/*
 * Shows the logged-in account's referral value as a QR code. onCreateView inflates the layout once
 * and reuses it. initView draws a 320x320 code from the account's recommend field on a background
 * thread and places it in the ImageView through runOnUiThread.
 */
package com.torriza.client.fragment.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ZXingUtil;

public class FragmentReferenceCode extends MyBaseFragment {
	
	private View view;
	private ImageView imgQrcode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is detached from its old parent before reuse, so the QR code is
		// generated only on first creation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_reference_img, container, false);
			initView();
		} else {
			removeFromParent(view);
		}
		return view;
	}
	
	@Override
	public void initTitle() {
		if(mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			mActivity.setTitle("我的推荐人");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}
	}
	
	private void initView() {
		imgQrcode = (ImageView) view.findViewById(R.id.img_qrcode);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ZXingUtil.createLogoQRCode(MyApplication.getAccount().recommend, 320, 320, false, null);
				// Views may only be changed on the UI thread, so the bitmap made on the worker
				// thread is applied here.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imgQrcode.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

}
