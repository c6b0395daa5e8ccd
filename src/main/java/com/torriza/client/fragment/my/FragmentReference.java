/*
 * Lets the user submit a referrer code or view their own, depending on the "MODE" argument. In
 * submit mode a code comes from the camera scanner or from decoding a picked photo. Both sources
 * go through checkAndUpload, which hands the text to a Handler that validates it and posts it to
 * the server. In image mode a QR code of the account's recommend value is drawn on a worker thread
 * and shown on the UI thread. Server replies go to requestListener, which closes the progress
 * dialog and leaves the screen on success.
 */
package com.torriza.client.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckReference;
import com.torriza.client.zxing.CaptureActivity;
import com.torriza.client.zxing.camera.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;
import com.jalmebex.util.ZXingUtil;
import com.weizhi.photoselector.model.PhotoModel;
import com.weizhi.photoselector.ui.SigPhotoSelectorActivity;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FragmentReference extends MyBaseFragment implements View.OnClickListener {
	
	private View view;
	private Button btnScan;
	private Button btnAlbum;
	/**
	 * Set only in mode 1, where the handler and scanningImage write the parse status into it.
	 */
	private TextView tvResult;
	private ImageView imgQrcode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_reference, container, false);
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
		Bundle bundle = getArguments();
		// Mode defaults to 1 when there are no arguments or no "MODE" key. Any value other than 1
		// or 2 inflates neither stub.
		int mode = 1;
		if (bundle != null) {
			mode = bundle.getInt("MODE", 1);
		}
		switch (mode) {
		case 1:
			ViewStub stubSubmit = (ViewStub)view.findViewById(R.id.stub_submit);
			stubSubmit.inflate();
			tvResult = (TextView) view.findViewById(R.id.tv_result);
			btnAlbum = (Button) view.findViewById(R.id.btn_album);
			btnScan = (Button) view.findViewById(R.id.btn_scan);
			btnAlbum.setOnClickListener(this);
			btnScan.setOnClickListener(this);
			break;
		case 2:
			ViewStub stubImg = (ViewStub) view.findViewById(R.id.stub_img);
			stubImg.inflate();
			imgQrcode = (ImageView) view.findViewById(R.id.img_qrcode);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Encoding runs off the UI thread, and the 320x320 bitmap is handed back
					// through runOnUiThread because views may only be touched there.
					final Bitmap bitmap = ZXingUtil.createLogoQRCode(MyApplication.getAccount().recommend, 320, 320, false, null);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imgQrcode.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 使用ZXing自带的扫描界面
		case R.id.btn_scan:
			intent = new Intent(mActivity, CaptureActivity.class);
			// Request codes 200 (scanner) and 100 (photo picker) are the cases handled in
			// onActivityResult.
			mActivity.startActivityForResult(intent, 200);
			break;
		case R.id.btn_album:
			intent = new Intent(mActivity, SigPhotoSelectorActivity.class);
			mActivity.startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and so are empty scan texts or a missing photo.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 处理扫描结果
			case 200:
				if (data != null) {
					String content = data.getStringExtra("SCAN_RESULT");
					if (content != null && !"".equals(content)) {
						checkAndUpload(content);
					}
				}
				break;
			case 100: 
				if (data != null && data.getExtras() != null) {
					PhotoModel photo = (PhotoModel) data.getExtras().getSerializable("photos");
					if (photo != null) {
						scanningImage(photo.getOriginalPath());
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created with the plain constructor, so it runs messages on the looper of the thread that
	 * builds the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			// A code is accepted only if it is non-empty and starts with '1', '2' or '3'. For
			// example "2A7" is posted, while "4A7" or "" shows the invalid-QR toast.
			if (content != null && !"".equals(content) 
					&& (content.startsWith("1") || content.startsWith("2") || content.startsWith("3"))) {
				// When there is no connection, nothing is sent and no progress dialog is opened.
				if (HttpUtil.isConnectWithDialog(getActivity())) {
					showProgressDialog();
					tvResult.setText("解析成功");
					PckReference pck = new PckReference();
					pck.recommend = content;
					HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_MY_REFERENCE);
				}
			} else {
				ToastUtils.showText(getActivity(), "二维码不合法", Toast.LENGTH_LONG, true);
			}
		}
	};
	
	private void checkAndUpload(String content) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = content;
		// Both the scan path and the album path go through this 200 ms delayed message, so the
		// checks in handler apply to every code.
		handler.sendMessageDelayed(msg, 200);
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, String method, int tag, Object params) {
			dismissProgressDialog();
			switch (tag) {
			case Constant.HTTP_ACTION_MY_REFERENCE:
				if (HttpUtil.isResponseOK(getActivity(), result)) {
					ToastUtils.showText(getActivity(), "上传成功", Toast.LENGTH_LONG, true);
					back();
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void onError(String result, String method, int tag, Object params) {
			// Concatenating with "" shows the text "null" rather than failing when result is null.
			ToastUtils.showText(getActivity(), result + "", Toast.LENGTH_LONG, true);
			dismissProgressDialog();
		}
		@Override
		public void onRequest() {}
	};
	
	/**
	 * Decodes on the calling thread, the UI thread when called from onActivityResult, using a
	 * UTF-8 character-set hint.
	 */
	private void scanningImage(String path){
		Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
    		RGBLuminanceSource source = new RGBLuminanceSource(path);
    		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    		QRCodeReader reader = new QRCodeReader();
    		Result result = reader.decode(bitmap, hints);
			checkAndUpload(result.getText());
		} catch (NotFoundException e) {
			e.printStackTrace();
			tvResult.setText("解析失败");
		} catch (ChecksumException e) {
			tvResult.setText("解析失败");
			e.printStackTrace();
		} catch (FormatException e) {
			tvResult.setText("解析失败");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			tvResult.setText("解析失败");
			e.printStackTrace();
		}
    }

}
