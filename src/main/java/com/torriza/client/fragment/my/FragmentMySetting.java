/*
 * Shows the account settings screen and handles logout. onCreateView builds the view once and
 * caches it, wires a switch that stores a message preference, and sends a token request. onResume
 * sets the logout button's label from the login state. onClick later reads that label to choose
 * between opening the login screen and posting a logout. Replies to both requests arrive at the
 * shared requestListener, which clears the local session once a logout reply is accepted.
 */
package com.torriza.client.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.LoginActivity;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.my.test.FragmentMyServiceIp;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckLogout;
import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.widget.compoundbuttonview.CheckSwitchButton;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

public class FragmentMySetting extends MyBaseFragment implements View.OnClickListener {
	
	/**
	 * Inflated on the first onCreateView and reused on later calls, so listeners and found views
	 * are set up only once.
	 */
	private View view;
	private Button btnLogout;
	private CheckSwitchButton switchButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SysPrint.out("dev account home onCreateView");
		// A cached view may still be attached to the previous container, so the else branch
		// detaches it before it is returned for reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_setting, container, false);
			btnLogout = (Button) view.findViewById(R.id.btn_logout);
			btnLogout.setOnClickListener(this);
			switchButton = (CheckSwitchButton) view.findViewById(R.id.sw_news);
			// The listener is registered before setChecked below, so the initial setChecked also
			// fires it and writes back the value just read, which is false when nothing was saved
			// yet.
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceUtil.saveBoolean(mActivity, "setting_receive_message", isChecked);
				}
			});
			switchButton.setChecked(PreferenceUtil.getBoolean(mActivity, "setting_receive_message", false));
			view.findViewById(R.id.item_news).setOnClickListener(this);
			view.findViewById(R.id.item_change_pwd).setOnClickListener(this);
			view.findViewById(R.id.item_feedback).setOnClickListener(this);
			view.findViewById(R.id.item_about).setOnClickListener(this);
			view.findViewById(R.id.item_ip).setVisibility(View.GONE);
		} else {
			removeFromParent(view);
		}
		
		// 请求环信访问令牌
		String params = "{\"grant_type\":\"client_credentials\",\"client_id\":\"YOUR_CLIENT_ID\",\"client_secret\":\"YOUR_CLIENT_SECRET\"}";
		// The reply reaches requestListener under tag 1000. onSuccess acts only on
		// HTTP_ACTION_LOGOUT, and onError re-enables btnLogout whatever the tag.
		HttpUtil.post(mActivity, "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/token", params, requestListener, 1000);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The text set here is the state that onClick checks when btn_logout is pressed, so the
		// two string resources must stay distinct.
		if (MyApplication.hasLoginWithNull(mActivity)) {
			btnLogout.setText(R.string.logout);
		} else {
			btnLogout.setText(R.string.login);
		}
	}
	
	@Override
	public void initTitle() {
		if(mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			dismissProgressBar();
			mActivity.setTitle(R.string.setting);
			setLeftIsBack();
			mActivity.setRightVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Stays null for the logout button, unknown ids and change-password while logged out, and
		// then no fragment is opened.
		Class<? extends Fragment> fragmentClass = null;
		switch (v.getId()) {
		case R.id.item_change_pwd:	
			if (MyApplication.hasLogin(mActivity)) {
				fragmentClass = FragmentChangePwd.class;
			}
			break;
		case R.id.item_feedback:
			fragmentClass = FragmentFeedback.class;
			break;
		case R.id.item_about:
			fragmentClass = FragmentMyAbout.class;
			break;
		case R.id.item_ip:
			fragmentClass = FragmentMyServiceIp.class;
			break;
		case R.id.btn_logout:
			if (getString(R.string.login).equals(btnLogout.getText().toString())) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				PckLogout pck = new PckLogout();
				HttpUtil.post(getActivity(), pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_LOGOUT);
				// Disabled until a reply arrives, so a second logout cannot be posted. onSuccess
				// for the logout and onError both re-enable it.
				btnLogout.setEnabled(false);
			}
			break;
		default:
			break;
		}
		if (fragmentClass != null) {
			// Every settings item opens its fragment inside R.id.my_layout.
			FragmentUtil.turnToFragment(mFragmentManager, fragmentClass, null, R.id.my_layout, null);
		}
	}
	
	/**
	 * One listener serves both the token request and the logout request and tells them apart by
	 * tag.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, String method, int tag, Object params) {
			switch (tag) {
			case Constant.HTTP_ACTION_LOGOUT:
				btnLogout.setEnabled(true);
				// If the server rejects the logout, the label, account and stored values stay
				// unchanged and the user stays on this screen.
				if (HttpUtil.isResponseOK(mActivity, result)) {
					ToastUtils.showText(mActivity, "退出成功", Toast.LENGTH_LONG, true);
					btnLogout.setText(R.string.login);
					// The account is cleared, the contact store is closed and the "LoginMM"
					// preference is emptied before back() leaves the screen.
					MyApplication.setAccount(null);
					ContactSqlManager.destory();
					PreferenceUtil.saveString(getActivity(), "LoginMM", "");
					back();
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void onError(String result, String method, int tag, Object params) {
			btnLogout.setEnabled(true);
		}
		@Override
		public void onRequest() {}
	};

}
