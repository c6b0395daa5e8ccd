/*
 * Collects feedback text and a contact, caps the text at MAX characters with a live counter, and
 * sends both joined in one string when the title bar's right button is tapped. An accepted reply
 * toasts success and goes back; anything else toasts failure and stays.
 */
package com.torriza.client.fragment.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckFeedback;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

/**
 * 意见反馈
 */
public class FragmentFeedback extends MyBaseFragment implements View.OnClickListener {

    private View view;
    private EditText etFeedback;
    private EditText etContact;
    private TextView tvWords;

    /**
     * Character limit for the feedback text, also shown as the counter's denominator.
     */
    private final int MAX = 120;
    /**
     * Length shown in the counter, never above MAX.
     */
    private int words = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_feedback, container, false);

            tvWords = (TextView) view.findViewById(R.id.tv_words);
            tvWords.setText(words + "/" + MAX);
            etContact = (EditText) view.findViewById(R.id.et_contact);
            etFeedback = (EditText) view.findViewById(R.id.et_feedback);
            etFeedback.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter is clamped, so pasting 130 characters first shows 120/120 before
                    // afterTextChanged trims the text.
                    words = s.length();
                    if (words > MAX) {
                        words = MAX;
                    }
                    tvWords.setText(words + "/" + MAX);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Removes everything past MAX; at exactly MAX the delete range is empty.
                    // Editing s here fires the watcher again with the shortened text.
                    if (s.length() >= MAX) {
                        s.delete(MAX, s.length());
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

            mActivity.setTitle(R.string.feedback);
            setLeftIsBack();
            mActivity.setRightName("发送");
            mActivity.setOnRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only an entirely empty field is rejected; text of only spaces passes this
                    // check and is then sent trimmed.
                    if (etFeedback.getText().toString().length() == 0) {
                        etFeedback.setError("意见反馈不能为空哦");
                        return;
                    }
                    send();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String result, String url, int requestCode, Object t) {
            // A reply that fails isResponseOK shows the same failure toast as a network error.
            if (HttpUtil.isResponseOK(mActivity, result)) {
                ToastUtils.showText(mActivity, "提交成功", Toast.LENGTH_LONG, true);
                back();
            } else {
                ToastUtils.showText(mActivity, "提交失败", Toast.LENGTH_LONG, true);
            }
        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onError(String error, String url, int requestCode, Object t) {
            // The error path hides the activity's progress bar before the toast.
            mActivity.hideProgressBar();
            ToastUtils.showText(mActivity, "提交失败", Toast.LENGTH_LONG, true);
        }

    };

    private void send() {
        PckFeedback pck = new PckFeedback();
        // Feedback and contact are trimmed and joined with the contact in 【】 brackets, so "slow"
        // and "123" give "slow【123】"; an empty contact still adds "【】".
        pck.text = etFeedback.getText().toString().trim() + "【"
                + etContact.getText().toString().trim() + "】";

        // Uses request code 1; onSuccess does not check the code.
        HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, 1);
    }
}
