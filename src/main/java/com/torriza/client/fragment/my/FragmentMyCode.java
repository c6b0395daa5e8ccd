/*
 * Shows two QR codes for the signed-in account and lets the user save either one to the gallery.
 * The first is built on the device from "1" plus the account uid, with the launcher icon as its
 * logo. It is encoded on a worker thread and then set on the UI thread. The second is loaded from
 * the fixed URL prefix plus a ticket, which comes back from a POST that carries the account phone
 * and sceneid. The layout is inflated once and reused; later onCreateView calls only detach it
 * from its old parent. onDestroy puts the placeholder back on both images before it recycles the
 * generated bitmap.
 */
package com.torriza.client.fragment.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.entity.EWXTicket;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckWXTicket;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.BitmapUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;
import com.jalmebex.util.ZXingUtil;

public class FragmentMyCode extends MyBaseFragment implements
		View.OnClickListener {
	
	/**
	 * Kept across onCreateView calls, so initView, the QR encoding and the ticket request run only
	 * the first time.
	 */
	private View view;
	
	private static String URL_WX_QRCODE = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";
	
	private ImageView imgWX;
	private ImageView imgApp;
	private Button btnSaveWX;
	private Button btnSaveApp;
	private TextView tvNumWx;
	private TextView tvNumApp;
	
	/**
	 * Pixel size for the generated app code, 320 by 320, passed straight to ZXingUtil.
	 */
	private static int QR_WIDTH = 320;
	private static int QR_HEIGHT = 320;
	
	/**
	 * Written by the worker thread in createImage, drawn on the UI thread and recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null) {
			view = inflater.inflate(R.layout.fragment_my_code, container, false);
			initView();
		} else {
			// A view that still has a parent cannot be attached again, because Android throws
			// IllegalStateException, so the reused view is detached first.
			removeFromParent(view);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Swapping in the placeholder first means neither ImageView keeps drawing the bitmap that
		// is about to be recycled.
		imgWX.setImageResource(R.drawable.ic_picture_loading);
		imgApp.setImageResource(R.drawable.ic_picture_loading);
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}
	
	
	@Override
	public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
        	hideBottomView();
			mActivity.setTitle("我的推荐码");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
        }		
	}
	
	private void initView() {
		tvNumWx = (TextView) view.findViewById(R.id.tv_num_wx);
		tvNumApp = (TextView) view.findViewById(R.id.tv_num_app);
		imgWX = (ImageView) view.findViewById(R.id.img_wx);
		imgApp = (ImageView) view.findViewById(R.id.img_app);
		btnSaveWX = (Button) view.findViewById(R.id.btn_save_wx);
		btnSaveApp = (Button) view.findViewById(R.id.btn_save_app);
		
		btnSaveWX.setOnClickListener(this);
		btnSaveApp.setOnClickListener(this);
		
		tvNumWx.setText("（" + MyApplication.getAccount().wchatnum + "）");
		tvNumApp.setText("（" + MyApplication.getAccount().appnum + "）");
		
		// Encoding runs off the UI thread while getTicket starts the network request, so the two
		// images fill in independently and in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				createImage();
			}
		}).start();
		
		getTicket();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_wx:
			// Saves whatever bitmap imgWX shows now, as "qrcode_wx" in the axpz folder under
			// external storage; the boolean result picks the toast.
			if(BitmapUtil.saveImageToGallery(getActivity(), ((BitmapDrawable)imgWX.getDrawable()).getBitmap(), "qrcode_wx", Environment.getExternalStorageDirectory() + "/axpz", false)) {
				ToastUtils.showText(getActivity(), "保存成功", Toast.LENGTH_SHORT, true);
			} else {
				ToastUtils.showText(getActivity(), "保存失败", Toast.LENGTH_SHORT, true);
			}
			break;
		case R.id.btn_save_app:
			// Same as the other save button, for imgApp under the name "qrcode_app".
			if(BitmapUtil.saveImageToGallery(getActivity(), ((BitmapDrawable)imgApp.getDrawable()).getBitmap(), "qrcode_app", Environment.getExternalStorageDirectory() + "/axpz", false)) {
				ToastUtils.showText(getActivity(), "保存成功", Toast.LENGTH_SHORT, true);
			} else {
				ToastUtils.showText(getActivity(), "保存失败", Toast.LENGTH_SHORT, true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 生成二维码
	 */
	private void createImage() {
		try {
			if (MyApplication.getAccount() != null) {
				// The decoded icon is copied as a mutable ARGB_8888 bitmap before it is used as
				// the centre logo.
				Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)
						.copy(Bitmap.Config.ARGB_8888, true);
				// The encoded text is "1" followed by the uid, so a uid of 42 gives "142".
				bitmap = ZXingUtil.createLogoQRCode("1" + MyApplication.getAccount().uid, QR_WIDTH, QR_HEIGHT, true, logo);
				// ImageView must be changed on the UI thread, so the result is posted back through
				// the activity.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imgApp.setImageBitmap(bitmap);
					}
				});
			}
		} catch (Exception e) {
			// Any failure is only printed, and imgApp keeps the image it already had.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取推广信息
	 */
	private void getTicket() {
		// With no account, only a re-login toast is shown and no request is sent, so imgWX is
		// never filled.
		if(MyApplication.getAccount() == null) {
			ToastUtils.showText(mActivity, "登录超时，请重新登录", Toast.LENGTH_SHORT, true);
		} else {
			PckWXTicket pck = new PckWXTicket();
			pck.phone = MyApplication.getAccount().phone;
			pck.sceneid = MyApplication.getAccount().sceneid;
			// Action id 1 goes along with the request; the listener below does not look at it.
			HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, 1);
		}
	}
	
	
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String response, String url, int actionId, Object obj) {
			if(HttpUtil.isResponseOK(mActivity, response)) {
				EWXTicket ticket = ParseJson.json2Object(response, EWXTicket.class);
				// A reply that fails the check or does not parse leaves imgWX as it is, with no
				// message.
				if(ticket != null) {
					// The ticket is appended to the URL prefix, and MyApplication.displayImage
					// loads the result into imgWX.
					MyApplication.displayImage(URL_WX_QRCODE + ticket.ticket, imgWX, false);
				}
			}
		}
		
		@Override
		public void onRequest() {
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId, Object obj) {
			mActivity.hideProgressBar();
			// A failed request hides the progress bar and shows a long toast; nothing is retried.
			ToastUtils.showText(mActivity, "获取二维码信息失败", Toast.LENGTH_LONG, true);
		}
	};

}
