/*
 * Card-binding screen: the user enters a card number and password. Submit sends them with the
 * current user id as a PckAddCard POST through HttpUtil, and the listener reports the outcome. On
 * an OK response it toasts, posts an event tagged TAG_GET_CARDS on the default EventBus and goes
 * back. On a request error it toasts a failure. The submit button stays disabled while a request
 * is outstanding.
 */
package com.torriza.client.fragment.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckAddCard;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import org.simple.eventbus.EventBus;

public class FragmentAddCard extends MyBaseFragment implements View.OnClickListener
{
	private EditText number;
	private EditText pwd;
	private Button btnOper;
	private View view;
	
	/**
	 * EventBus tag: subscribers registered under it receive the empty-string event after a card is
	 * added.
	 */
	public static final String TAG_GET_CARDS = "tag_get_cards";

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener()
	{
		@Override
		public void onSuccess(String response, String url, int actionId, Object obj)
		{
			// Re-enabled before checking actionId, so any response ends the disabled state set in
			// onClick.
			btnOper.setEnabled(true);
			switch (actionId)
			{
				// Only this action id is handled; any other id just re-enables the button.
				case 17039370:
					if (HttpUtil.isResponseOK(mActivity, response))
					{
						ToastUtils.showText(mActivity, "添加成功", Toast.LENGTH_SHORT, true);
						EventBus.getDefault().post("", TAG_GET_CARDS);
						// Leaves the screen only on an OK response. Otherwise the entered values
						// stay so the user can correct them and retry.
						back();
					}
					break;
			}
		}

		@Override
		public void onRequest()
		{

		}

		@Override
		public void onError(String errorMsg, String url, int actionId, Object obj)
		{
			// Both callbacks re-enable the button, so a failed request never leaves the form
			// locked.
			btnOper.setEnabled(true);
			switch (actionId)
			{
				case 17039370:
					ToastUtils.showText(mActivity, "绑定失败", Toast.LENGTH_LONG, true);
					break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_card_add, container, false);

			initView();
		}
		else
		{
			removeFromParent(view);
		}

		return view;
	}

	@Override
	public void initTitle()
	{
		// initTitle can run without a host activity; it then only logs and leaves the title bar
		// untouched.
		if (mActivity == null)
		{
			SysPrint.out("Fragment activity is null");
			return;
		}

		hideBottomView();

		mActivity.setTitle("绑定卡");
		setLeftIsBack();
		mActivity.setRightVisibility(View.INVISIBLE);
	}

	private void initView()
	{
		number = (EditText) view.findViewById(R.id.et_number);
		pwd = (EditText) view.findViewById(R.id.et_pass);

		btnOper = (Button) view.findViewById(R.id.btn_submit);
		btnOper.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			String nameStr = number.getText().toString().trim();
			// Input is trimmed first, so whitespace-only counts as empty. The first empty field
			// gets the error, and no request is sent.
			if (TextUtils.isEmpty(nameStr))
			{
				number.setError("请输入卡号");
				break;
			}
			String pwdStr = pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwdStr))
			{
				pwd.setError("请输入卡密码");
				break;
			}
			// Disabled before sending to block double submits; onSuccess and onError both
			// re-enable it.
			btnOper.setEnabled(false);

			PckAddCard pck = new PckAddCard();
			pck.card = nameStr;
			pck.passwd = pwdStr;
			// Takes the uid held by MyApplication at click time.
			pck.userid = MyApplication.getUid();
			// pck.cmd is passed as the action id, which the listener's switch later receives.
			HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, pck.cmd);

			break;
		}
	}

}
