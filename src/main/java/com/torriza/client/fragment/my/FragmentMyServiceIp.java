package com.torriza.client.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.torriza.client.LoginActivity;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.log.SysPrint;

public class FragmentMyServiceIp extends MyBaseFragment {

    private View view;
    
	private EditText etIp;
	private EditText etIpTest;
	private EditText etIpTestInner;
	
	private Button btnOk;
	
	private CheckBox cbIpTestInner;
	private CheckBox cbIpTest;
	private CheckBox cbIp;
	
	private String oldIpStr = "";
	
	/**
	 * Used only to delay the back-stack pop below.
	 */
	private Handler handler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * These codes are stored as an int in preferences; ONLINE is the default when none has been
	 * saved.
	 */
	public static final int SERVICE_TYPE_TEST_INNER = 0;
	public static final int SERVICE_TYPE_TEST = 1;
	public static final int SERVICE_TYPE_ONLINE = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SysPrint.out("dev account home onCreateView");
		if(view == null){
			oldIpStr = PreferenceUtil.getString(mActivity, "http_url_root", "http://www.service-host.example");
			oldIpStr = oldIpStr.replace("http://", "");
			int type = PreferenceUtil.getInt(mActivity, "HTTP_URL_ROOT_TYPE", SERVICE_TYPE_ONLINE);
			view = inflater.inflate(R.layout.fragment_service_set, container, false);
			cbIpTestInner = (CheckBox) view.findViewById(R.id.ck_ip_test_inner);
			cbIpTest = (CheckBox) view.findViewById(R.id.ck_ip_test);
			cbIp = (CheckBox) view.findViewById(R.id.ck_ip);
			
			etIpTestInner = (EditText) view.findViewById(R.id.et_ip_test_inner);
			etIpTest = (EditText) view.findViewById(R.id.et_ip_test);
			etIp = (EditText) view.findViewById(R.id.et_ip);
			btnOk = (Button) view.findViewById(R.id.btn_ok);
			
			switch (type) {
			case SERVICE_TYPE_TEST_INNER:
				cbIpTestInner.setChecked(true);
				cbIp.setChecked(false);
				cbIpTest.setChecked(false);
				etIpTestInner.setText(oldIpStr);
				break;
			case SERVICE_TYPE_TEST:
				cbIpTest.setChecked(true);
				cbIpTestInner.setChecked(false);
				cbIp.setChecked(false);
				etIpTest.setText(oldIpStr);
				break;
			case SERVICE_TYPE_ONLINE:
				cbIp.setChecked(true);
				cbIpTestInner.setChecked(false);
				cbIpTest.setChecked(false);
				etIp.setText(oldIpStr);
				break;
			// An unknown stored type leaves all boxes unchecked and every field empty.
			default:
				break;
			}
			
			// Calling setChecked(false) on the other boxes runs their listeners with false, which
			// do nothing, so the boxes never loop.
			cbIpTestInner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1) {
						cbIp.setChecked(false);
						cbIpTest.setChecked(false);
					}
				}
			});
			cbIpTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1) {
						cbIpTestInner.setChecked(false);
						cbIp.setChecked(false);
					}
				}
			});
			cbIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1) {
						cbIpTestInner.setChecked(false);
						cbIpTest.setChecked(false);
					}
				}
			});
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With no box checked, the host stays empty.
					int type = SERVICE_TYPE_ONLINE;
					String curStr = "";
					// The boxes are checked in this order, and only the field of the checked box
					// is read.
					if(cbIp.isChecked()) {
						curStr = etIp.getText().toString().trim();		
					} else if(cbIpTest.isChecked()){
						type = SERVICE_TYPE_TEST;
						curStr = etIpTest.getText().toString().trim();	
					} else if(cbIpTestInner.isChecked()){
						type = SERVICE_TYPE_TEST_INNER;
						curStr = etIpTestInner.getText().toString().trim();	
					}
					// Only the text is compared, not the type. The same host under another type,
					// or no host, returns without saving anything.
					if(curStr.equals(oldIpStr) || curStr.length() == 0) {
						back();
					} else {
						PreferenceUtil.saveInt(mActivity, "HTTP_URL_ROOT_TYPE", type);
						PreferenceUtil.saveString(mActivity, "http_url_root", "http://" + curStr);
						// Clearing the account makes the user log in again against the new server.
						MyApplication.setAccount(null);
						startActivity(new Intent(mActivity, LoginActivity.class));
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The FragmentMySetting entry is popped as well. This runs 100 ms
								// after LoginActivity starts.
								mFragmentManager.popBackStackImmediate(FragmentMySetting.class.getName(),
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
						}, 100);
					}
				}
			});
		}else{
			removeFromParent(view);
		}
		return view;
	}
	


	@Override
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();
            mActivity.setTitle("服务器地址设置");
            setLeftIsBack();
            // INVISIBLE keeps the space of the right button, whereas the QR-code screen uses GONE.
            mActivity.setRightVisibility(View.INVISIBLE);
        }
    }
}
