/*
 * Lets the user change the password. Three fields are checked in order, then the old and new
 * passwords go through Encrypt.encryptToMD5 into a PckChangePwd, which is posted with code
 * HTTP_ACTION_CHANGE_PWD. While the request runs, the OK button is disabled and relabelled.
 * requestListener restores it on success or error, and leaves the screen only when the reply
 * passes isResponseOK.
 */
package com.torriza.client.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckChangePwd;
import com.jalmebex.log.SysPrint;
import com.jalmebex.security.Encrypt;

import java.security.NoSuchAlgorithmException;

/**
 * 修改密码
 */
public class FragmentChangePwd extends MyBaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated once and reused when the fragment is shown again.
     */
    private View view;

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdConfirm;

    private Button btnOK;

    private InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_change_pwd, container, false);
            initView();
        } else {
            removeFromParent(view);
        }
        // Fetched on every onCreateView, outside the inflate branch, so it is set even when the
        // view is reused.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();

            mActivity.setTitle("密码修改");
            setLeftIsBack();
            // GONE removes the right button and its space from the title bar.
            mActivity.setRightVisibility(View.GONE);
        }
    }

    private void initView() {
        etOldPwd = (EditText) view.findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) view.findViewById(R.id.et_new_pwd);
        etNewPwdConfirm = (EditText) view.findViewById(R.id.et_new_pwd_confirm);
        btnOK = (Button) view.findViewById(R.id.btn_ok);

        btnOK.setOnClickListener(this);
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String result, String url, int requestCode, Object o) {
            // The button is restored before the reply is checked, so after a rejected change the
            // user can try again at once.
            enableOkBtn();
            switch (requestCode) {
                case Constant.HTTP_ACTION_CHANGE_PWD:
                    if (HttpUtil.isResponseOK(mActivity, result)) {
                        // Leaves the screen only on an accepted reply; a rejected one stays here
                        // with the inputs intact.
                        back();
                    }
                    break;
            }

        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onError(String error, String url, int requestCode, Object o) {
            // Errors only re-enable the button; no message is shown here.
            enableOkBtn();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Nothing is validated or sent without a connection.
                if (HttpUtil.isConnectWithDialog(getActivity())) {
                    // Inputs are trimmed, so a field holding only spaces counts as empty, and
                    // surrounding spaces are not part of the password sent.
                    String oldPwd = etOldPwd.getText().toString().trim();
                    String newPwd = etNewPwd.getText().toString().trim();
                    String confirmPwd = etNewPwdConfirm.getText().toString().trim();

                    // Checks run in field order and each failure breaks out of the switch, so only
                    // the first problem is marked and nothing is sent.
                    if ("".equals(oldPwd)) {
                        etOldPwd.setError("请输入旧密码");
                        break;
                    }

                    if ("".equals(newPwd)) {
                        etNewPwd.setError("请输入新密码");
                        break;
                    }

                    if ("".equals(confirmPwd)) {
                        etNewPwdConfirm.setError("请输入确认新密码");
                        break;
                    }

                    if (!newPwd.equals(confirmPwd)) {
                        etNewPwdConfirm.setError("两次输入的新密码不一致");
                        break;
                    }

                    imm.hideSoftInputFromWindow(etNewPwdConfirm.getWindowToken(), 0);

                    btnOK.setText("正在提交...");
                    // Stays disabled until requestListener answers, which keeps a second tap from
                    // posting the change twice.
                    btnOK.setEnabled(false);

                    PckChangePwd pck = new PckChangePwd();
                    try {
                        pck.old = Encrypt.encryptToMD5(oldPwd);
                        pck.newPwd = Encrypt.encryptToMD5(newPwd);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_CHANGE_PWD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the button label and state and hides the activity's progress bar; both listener
     * callbacks call it.
     */
    private void enableOkBtn() {
        btnOK.setText(R.string.btn_OK);
        btnOK.setEnabled(true);
        mActivity.hideProgressBar();
    }
}
