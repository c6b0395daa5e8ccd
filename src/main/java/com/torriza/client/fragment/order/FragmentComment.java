/*
 * Collects a review for an order and posts it: one of five star boxes, one of three supervision
 * buttons, and optional feedback text of up to 50 characters. onCreateView reads the EOrder
 * argument, and initView wires the listeners. onCheckedChanged and onClick keep the stars and the
 * buttons to a single choice each. The title bar's right button checks both choices, builds a
 * PckOrderComment, hides the keyboard, shows a progress dialog and posts through HttpUtil.
 * requestListener dismisses the dialog; on a good response it asks the finished-order list to
 * refresh and goes back.
 */
package com.torriza.client.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.R;
import com.torriza.client.entity.EOrder;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderComment;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class FragmentComment extends MyBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private Button btnService1;
    private Button btnService2;
    private Button btnService3;
    private EditText etFeedback;
    private TextView tvWords;
    /**
     * The same limit drives both the remaining-count label and the truncation in afterTextChanged.
     */
    private final int MAX = 50;
    /**
     * Set in onTextChanged and read in afterTextChanged. This works because TextWatcher calls
     * onTextChanged before afterTextChanged for each edit.
     */
    private int leftWords = MAX;
    private View view;
    private EOrder order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comment, container, false);
            // The arguments must hold an EOrder under "EOrder"; its orderid is read when the
            // review is submitted.
            order = (EOrder) getArguments().getSerializable("EOrder");
            initView();
        } else {
            removeFromParent(view);
        }
        return view;
    }

    private void initView() {
        cb1 = (CheckBox) view.findViewById(R.id.ck_star_1);
        cb2 = (CheckBox) view.findViewById(R.id.ck_star_2);
        cb3 = (CheckBox) view.findViewById(R.id.ck_star_3);
        cb4 = (CheckBox) view.findViewById(R.id.ck_star_4);
        cb5 = (CheckBox) view.findViewById(R.id.ck_star_5);
        cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        cb3.setOnCheckedChangeListener(this);
        cb4.setOnCheckedChangeListener(this);
        cb5.setOnCheckedChangeListener(this);
        btnService1 = (Button) view.findViewById(R.id.tv_service1);
        btnService2 = (Button) view.findViewById(R.id.tv_service2);
        btnService3 = (Button) view.findViewById(R.id.tv_service3);
        btnService1.setOnClickListener(this);
        btnService2.setOnClickListener(this);
        btnService3.setOnClickListener(this);
        tvWords = (TextView) view.findViewById(R.id.tv_words);
        tvWords.setText("您还可以输入：" + leftWords + "个字");
        etFeedback = (EditText) view.findViewById(R.id.et_feedback);
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is clamped at zero for display. For example, pasting 60 characters
                // gives -10, which is shown as 0.
                leftWords = MAX - s.length();
                if (leftWords < 0) {
                    leftWords = 0;
                }
                tvWords.setText("您还可以输入：" + leftWords + "个字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over the limit is cut to MAX: 60 characters become delete(50, 60), leaving
                // 50. That delete fires the watcher again with length 50; delete(50, 50) removes
                // nothing, so the recursion stops.
                if (leftWords <= 0) {
                    if (s.length() >= MAX) {
                        s.delete(MAX, s.length());
                    }
                }
            }
        });
    }

    @Override
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();
            mActivity.setTitle("订单评价");
            setLeftIsBack();
            mActivity.setRightName("提交");
            mActivity.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is checked first and the supervision choice second, so only the
                    // first missing item is reported.
                    if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked() && !cb4.isChecked() && !cb5.isChecked()) {
                        ToastUtils.showText(mActivity, "请评分", Toast.LENGTH_LONG, true);
                    } else if (!btnService1.isSelected() && !btnService2.isSelected() && !btnService3.isSelected()) {
                        ToastUtils.showText(mActivity, "请选择服务监督满意度", Toast.LENGTH_LONG, true);
                    } else {
                        PckOrderComment pck = new PckOrderComment();
                        pck.orderid = order.orderid;
                        // Star box n sends a value of 2 × n; for example, the third box sends 6.
                        if (cb1.isChecked()) {
                            pck.stars = 2;
                        } else if (cb2.isChecked()) {
                            pck.stars = 4;
                        } else if (cb3.isChecked()) {
                            pck.stars = 6;
                        } else if (cb4.isChecked()) {
                            pck.stars = 8;
                        } else if (cb5.isChecked()) {
                            pck.stars = 10;
                        }
                        // The list gets the code of the first selected button only, checked in
                        // order 1, 2, 3.
                        pck.supervision = new ArrayList<>();
                        if (btnService1.isSelected()) {
                            pck.supervision.add(10000);
                        } else if (btnService2.isSelected()) {
                            pck.supervision.add(20000);
                        } else if (btnService3.isSelected()) {
                            pck.supervision.add(30000);
                        }
                        pck.text = etFeedback.getText().toString().trim();

                        // The keyboard is hidden before the progress dialog is shown and the
                        // request is sent.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etFeedback.getWindowToken(), 0);

                        showProgressDialog();
                        // Action id 1 is passed along, but requestListener does not branch on it.
                        HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, 1);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service1:
                // Clicking an already-selected button changes nothing, so a choice can be switched
                // but never cleared.
                if (!btnService1.isSelected()) {
                    btnService1.setSelected(true);
                    btnService2.setSelected(false);
                    btnService3.setSelected(false);
                }
                break;
            case R.id.tv_service2:
                if (!btnService2.isSelected()) {
                    btnService1.setSelected(false);
                    btnService2.setSelected(true);
                    btnService3.setSelected(false);
                }
                break;
            case R.id.tv_service3:
                if (!btnService3.isSelected()) {
                    btnService1.setSelected(false);
                    btnService2.setSelected(false);
                    btnService3.setSelected(true);
                }
                break;
        }
    }

    /**
     * Id of the star box last chosen through onCheckedChanged; it starts at 0, so the first check
     * always passes the guard.
     */
    private int selectedId;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The guard stops recursion. The setChecked(false) calls re-enter with isChecked false and
        // are skipped. The setChecked(true) below re-enters with the same id and is ignored.
        // Tapping the checked box unchecks it without any reset, so all five can end up unchecked
        // while selectedId still holds that id.
        if (isChecked && selectedId != buttonView.getId()) {
            cb1.setChecked(false);
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);
            cb5.setChecked(false);
            selectedId = buttonView.getId();
            switch (buttonView.getId()) {
                case R.id.ck_star_1:
                    cb1.setChecked(true);
                    break;
                case R.id.ck_star_2:
                    cb2.setChecked(true);
                    break;
                case R.id.ck_star_3:
                    cb3.setChecked(true);
                    break;
                case R.id.ck_star_4:
                    cb4.setChecked(true);
                    break;
                case R.id.ck_star_5:
                    cb5.setChecked(true);
                    break;
            }
        }
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String response, String url, int actionId, Object object) {
            dismissProgressDialog();
            // The response text is judged by HttpUtil.isResponseOK. On failure the screen stays
            // open, so the user can submit again.
            if (HttpUtil.isResponseOK(mActivity, response)) {
                EventBus.getDefault().post("", "FragmentOrderFinished_tag_refresh");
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
        public void onError(String error, String url, int actionId, Object object) {
            dismissProgressDialog();
            // On a network error, the activity's progress bar is hidden as well as the dialog.
            mActivity.hideProgressBar();
            ToastUtils.showText(mActivity, "提交失败", Toast.LENGTH_LONG, true);
        }
    };
}
