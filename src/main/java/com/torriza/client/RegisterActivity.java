/*
 * Registration screen where the user requests a verification code for a phone number, then submits
 * phone, code and password. The server reply decides whether the screen closes. Requesting a code
 * starts a 60-second countdown that keeps the request link unclickable, and the submit button is
 * enabled only while the agreement box is checked. Both requests go through HttpUtil.post with an
 * action id, and requestListener switches on that id. Activity results carrying image request
 * codes are copied into the image cache and decoded into the icon view.
 */
package com.torriza.client;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckAuthcode;
import com.torriza.client.net.pck.authorize.PckRegister;
import com.jalmebex.log.SysPrint;
import com.jalmebex.security.Encrypt;
import com.jalmebex.util.FileUtil;
import com.jalmebex.util.ImageUtil;
import com.jalmebex.util.ToastUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

public class RegisterActivity extends MyBaseActivity implements View.OnClickListener {
	private CountTimer timer;
	private Button btnSubmit;
	private ImageView icon;
	private CheckBox agreeCB;
	private EditText phoneET, codeET, pwdET;
	private TextView getCodeTV;
	private int authCode;
	private LoadControler loadControler = null;

	@Override
	protected void onResume() {
		super.onResume();
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from writing to the code link after the activity is gone.
		timer.cancel();
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setContent(R.layout.activity_register);

		phoneET = (EditText) findViewById(R.id.et_reg_mobile);
		getCodeTV = (TextView) findViewById(R.id.tv_send_check);
		codeET = (EditText) findViewById(R.id.et_check_code);
		pwdET = (EditText) findViewById(R.id.et_reg_pass);
		agreeCB = (CheckBox) findViewById(R.id.ck_agree);
		// btnSubmit is assigned further down, but this listener runs only on later checkbox
		// changes, by which time it is set.
		agreeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btnSubmit.setEnabled(true);
				} else {
					btnSubmit.setEnabled(false);
				}
			}
		});
		findViewById(R.id.tv_agree_service).setOnClickListener(this);
		findViewById(R.id.tv_agree_private).setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btn_reg_ok);
		btnSubmit.setOnClickListener(this);
		getCodeTV.setOnClickListener(this);
		// 60,000 ms in total with a tick every 1,000 ms, so the link stays disabled for about a
		// minute.
		timer = new CountTimer(60000, 1000);
	}

	private void initTitle() {
		setTitle("注册");
		setLeftIsBack();
		setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		setRightVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_check: {
			if (HttpUtil.isConnectWithDialog(this)) {
				if ("".equals(phoneET.getText().toString().trim())) {
					phoneET.setError("请输入手机号码");
					break;
				}
				// The countdown starts as soon as the request is sent, whatever the server later
				// answers. An empty phone field stops earlier, with an error on the field.
				timer.start();
				PckAuthcode entity = new PckAuthcode();
				entity.phone = phoneET.getText().toString().trim();
				loadControler = HttpUtil.post(this, entity.getUrl(),
						entity.toRegister(), requestListener, Constant.HTTP_ACTION_AUTHCODE);
			}
			break;
		}
		case R.id.tv_agree_service:
			startActivity(new Intent(this, AgreeServiceActivity.class));
			break;
		case R.id.tv_agree_private:
			startActivity(new Intent(this, AgreePrivateActivity.class));
			break;
		case R.id.btn_reg_ok:
			if (HttpUtil.isConnectWithDialog(this)) {
				String code = codeET.getText().toString().trim();
				String phone = phoneET.getText().toString().trim();
				String pwd = pwdET.getText().toString().trim();
				// Checks run in the order password, phone, code, and only the first failing field
				// gets an error. After trimming, a 5-character password fails and 6 to 12
				// characters pass.
				if ("".equals(pwd) || pwd.length() < 6 || pwd.length() > 12) {
					pwdET.setError("请输入6-12位长度密码");
					break;
				}
				if ("".equals(phone)) {
					phoneET.setError("请输入手机号");
					break;
				}
				if ("".equals(code)) {
					codeET.setError("请输入验证码");
					break;
				}
				PckRegister entity = new PckRegister();
				entity.phone = phone;
				try {
					// The password is sent as its MD5 digest. If the algorithm is unavailable, the
					// exception is only printed and passwd is not set.
					entity.passwd = Encrypt.encryptToMD5(pwd);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				entity.authcode = code;
				loadControler = HttpUtil.post(this, entity.getUrl(),
						entity.toJson(), requestListener, Constant.HTTP_ACTION_REGISTER);
			}
			break;
		default:
			break;
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
		}

		@Override
		public void onSuccess(String response, String url, int actionId,
				Object tag) {
			hideProgressBar();

			// Only the register action is handled, so a successful code request gives no feedback
			// here.
			switch (actionId) {
			case Constant.HTTP_ACTION_REGISTER:
				// A delivered response still has to pass isResponseOK, and only then does the
				// screen close.
				if (HttpUtil.isResponseOK(RegisterActivity.this, response)) {
					ToastUtils.showText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_LONG, true);
					finish();
				} else {
					ToastUtils.showText(RegisterActivity.this, "注册失败",
							Toast.LENGTH_LONG, true);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId,
				Object tag) {
			// Errors on the code request are only logged; only register failures reach the user.
			SysPrint.out("dzb errorMsg:" + errorMsg);
			hideProgressBar();

			switch (actionId) {
			case Constant.HTTP_ACTION_REGISTER:
				ToastUtils.showText(RegisterActivity.this, "注册失败：" + errorMsg,
						Toast.LENGTH_LONG, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drives the get-code link: each tick disables it and shows the whole seconds left, and
	 * onFinish makes it clickable again with a retry label.
	 */
	class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeTV.setClickable(true);
			getCodeTV.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTV.setClickable(false);
			// Integer division drops the fraction, so 42,300 ms left shows 42.
			getCodeTV.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	private void handleBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		handleImageData(requestCode, intent);
	}

	public void handleImageData(int requestCode, Intent intent) {
		// Timestamped base name for the cached copy, so each image gets its own file name down to
		// the second.
		String name = "" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));

		switch (requestCode) {
		// Code 3000 reads the fixed camera temp file and needs mounted external storage. It copies
		// the file to a .jpg in the image cache, deletes the temp file, and shows the bitmap only
		// if decoding succeeds.
		case 3000: {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ToastUtils.showText(this, "SD卡未加载", Toast.LENGTH_LONG, true);
				break;
			}
			String toFile = Constant.CACHE_IMG_PATH + name + ".jpg";
			FileUtil.copyFile(Constant.CAMERA_TEMP_FILE, toFile);
			FileUtil.deleteFile(Constant.CAMERA_TEMP_FILE);
			Bitmap bmp = ImageUtil.computeImageSize(toFile);
			if (bmp != null) {
				icon.setImageBitmap(bmp);
			}
		}
			break;
		case 3001: {
			// A null intent leaves the icon unchanged.
			if (intent == null) {
				break;
			}
			Uri selectedImage = intent.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, null, null,
					null, null);
			if (c == null) {
				ToastUtils.showText(this, "获取图片失败", Toast.LENGTH_LONG, true);
				break;
			}
			c.moveToFirst();

			// The file path comes from the MediaStore DATA column of the first row.
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			String picturePath = c.getString(columnIndex);
			c.close();

			if (!new File(picturePath).exists()) {
				ToastUtils.showText(this, "该图片已不存在", Toast.LENGTH_LONG, true);
				break;
			}
			// The copy keeps the source extension, so for a picked /x/photo.png it is the cache
			// path plus the timestamp name plus .png.
			String toFile = Constant.CACHE_IMG_PATH
					+ name
					+ picturePath.substring(picturePath.lastIndexOf("."));
			FileUtil.copyFile(picturePath, toFile);
			Bitmap bmp = ImageUtil.computeImageSize(toFile);
			if (bmp != null) {
				icon.setImageBitmap(bmp);
			}
		}
			break;

		default:
			break;
		}
	}
}
