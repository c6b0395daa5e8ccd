package com.torriza.client.fragment.my.test;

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
import com.torriza.client.fragment.my.FragmentMySetting;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.log.SysPrint;

public class FragmentMyServiceIp extends MyBaseFragment {
    /**
     * These values are stored under "HTTP_URL_ROOT_TYPE"; online (2) is the default when nothing
     * has been saved.
     */
    public final static int SERVICE_TYPE_TEST_INNER = 0;
    public final static int SERVICE_TYPE_TEST = 1;
    public final static int SERVICE_TYPE_ONLINE = 2;
    private View view;
    private CheckBox cbIpTest;
    private CheckBox cbIp;
    private CheckBox cbIpTestInner;
    private EditText etIpTest;
    private EditText etIp;
    private EditText etIpTestInner;
    private Button btnOk;
    /**
     * Holds the saved host without its scheme; the OK handler compares the edited text against it
     * to decide whether anything changed.
     */
    private String oldIpStr = "";
    /**
     * handleMessage is empty; this Handler is used only for the postDelayed call in the OK
     * handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysPrint.out("dzb account home onCreateView");
        // The view is inflated once and cached; when the fragment is shown again, the same view is
        // detached from its old parent and returned, so preferences are not re-read.
        if (view == null) {
            oldIpStr = PreferenceUtil.getString(mActivity, "http_url_root",
                    "http://www.server.example");
            oldIpStr = oldIpStr.replace("http://", "");
            int type = PreferenceUtil.getInt(mActivity, "HTTP_URL_ROOT_TYPE",
                    SERVICE_TYPE_ONLINE);
            view = inflater.inflate(R.layout.fragment_service_set, container, false);
            cbIpTestInner = (CheckBox) view.findViewById(R.id.ck_ip_test_inner);
            cbIpTest = (CheckBox) view.findViewById(R.id.ck_ip_test);
            cbIp = (CheckBox) view.findViewById(R.id.ck_ip);
            etIpTestInner = (EditText) view.findViewById(R.id.et_ip_test_inner);
            etIpTest = (EditText) view.findViewById(R.id.et_ip_test);
            etIp = (EditText) view.findViewById(R.id.et_ip);
            btnOk = (Button) view.findViewById(R.id.btn_ok);
            // A stored type outside 0 to 2 matches no case, so the boxes keep their layout state
            // and no field is filled.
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
            }
            // Only checking clears the others. Unchecking a box leaves all three unchecked, and OK
            // then finds an empty host and just goes back. The setChecked(false) calls re-enter
            // the other listeners with isChecked false, which do nothing, so there is no loop.
            cbIpTestInner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbIp.setChecked(false);
                        cbIpTest.setChecked(false);
                    }
                }
            });
            cbIpTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbIpTestInner.setChecked(false);
                        cbIp.setChecked(false);
                    }
                }
            });
            cbIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbIpTestInner.setChecked(false);
                        cbIpTest.setChecked(false);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String curStr = "";
                    // The default stays in place when online is checked. When no box is checked,
                    // curStr stays empty and the type is never saved.
                    int type = SERVICE_TYPE_ONLINE;
                    if (cbIp.isChecked()) {
                        curStr = etIp.getText().toString().trim();
                    } else if (cbIpTest.isChecked()) {
                        type = SERVICE_TYPE_TEST;
                        curStr = etIpTest.getText().toString().trim();
                    } else if (cbIpTestInner.isChecked()) {
                        type = SERVICE_TYPE_TEST_INNER;
                        curStr = etIpTestInner.getText().toString().trim();
                    }
                    // Only the text is compared. Picking another box with the same host, or
                    // leaving no host, returns without saving.
                    if (curStr.equals(oldIpStr) || curStr.length() == 0) {
                        back();
                    } else {
                        PreferenceUtil.saveInt(mActivity, "HTTP_URL_ROOT_TYPE", type);
                        PreferenceUtil.saveString(mActivity, "http_url_root",
                                "http://"+curStr);
                        // The account is dropped and the login screen is opened so that the next
                        // sign-in goes to the newly saved server.
                        MyApplication.setAccount(null);
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        // After 100 ms, everything down to and including the FragmentMySetting
                        // entry is popped, so both this screen and the settings screen leave the
                        // stack.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFragmentManager.popBackStackImmediate(FragmentMySetting.class.getName(),
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        }, 100);
                    }
                }
            });
        } else {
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
            // INVISIBLE hides the right button but keeps its space in the title bar.
            mActivity.setRightVisibility(View.INVISIBLE);
        }
    }
}
