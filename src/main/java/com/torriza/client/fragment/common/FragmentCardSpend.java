/*
 * Shows a card's details taken from the fragment arguments and pays for an order with that card
 * when the submit button is tapped. initView reads the ECard and OrderID arguments and fills the
 * labels. onClick posts a PckCardSpend holding the card number and order id, and requestListener
 * handles the reply. On success, it posts a refresh event and then either calls back() or pops the
 * back stack to the entry named by the BackClassName argument.
 */
package com.torriza.client.fragment.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.R;
import com.torriza.client.entity.ECard;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckCardSpend;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import org.simple.eventbus.EventBus;

public class FragmentCardSpend extends MyBaseFragment implements View.OnClickListener {
    private View view;
    private OnResultClickListener resultClickListener;
    private TextView name;
    private TextView cardNum;
    private TextView peopleLimit;
    private TextView countTotal;
    private TextView countRemain;
    private TextView dateLimit;
    private TextView dateActive;
    private TextView desc;
    private Button btnOper;
    private ECard card;
    /**
     * Read from the OrderID argument; Bundle.getLong gives 0 when the key is absent.
     */
    private long orderid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept between calls; on a later call it is detached from its old
        // parent and returned instead of rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_card_spend, container, false);
            initView();
        } else {
            removeFromParent(view);
        }
        return view;
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();
            mActivity.setTitle("卡支付");
            setLeftIsBack();
            mActivity.setRightVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        name = (TextView) view.findViewById(R.id.name);
        cardNum = (TextView) view.findViewById(R.id.card_num);
        peopleLimit = (TextView) view.findViewById(R.id.people_limit);
        countTotal = (TextView) view.findViewById(R.id.count_total);
        countRemain = (TextView) view.findViewById(R.id.count_remain);
        dateLimit = (TextView) view.findViewById(R.id.limit_date);
        dateActive = (TextView) view.findViewById(R.id.active_date);
        desc = (TextView) view.findViewById(R.id.desc);
        btnOper = (Button) view.findViewById(R.id.btn_submit);
        btnOper.setOnClickListener(this);
        if (getArguments() != null) {
            card = (ECard) getArguments().getSerializable("ECard");
            orderid = getArguments().getLong("OrderID");
            if (card != null) {
                // An empty card name falls back to a fixed default title.
                name.setText(TextUtils.isEmpty(card.name) ? "安心陪诊卡" : card.name);
                cardNum.setText(card.card);
                peopleLimit.setText("人数限制：" + card.personlimit);
                countTotal.setText("总次数：" + card.timeslimit);
                countRemain.setText("剩余次数：" + card.surplus);
                dateLimit.setText("有效期至：" + card.getLimitDate());
                dateActive.setText("激活日期：" + card.getActiveDate());
                desc.setText(card.describe);
            }
        }
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String response, String url, int actionId, Object obj) {
            btnOper.setEnabled(true);
            switch (actionId) {
                // Only a reply carrying this action id gets success handling; onClick posts with
                // cs.cmd as the id.
                case 16973835:
                    if (HttpUtil.isResponseOK(mActivity, response)) {
                        ToastUtils.showText(mActivity, "支付成功", Toast.LENGTH_LONG, true);
                        // Tells subscribers registered under FragmentOrderGoing_tag_refresh to
                        // reload.
                        EventBus.getDefault().post("", "FragmentOrderGoing_tag_refresh");
                        if (getArguments() != null) {
                            String clz = getArguments().getString("BackClassName");
                            if (TextUtils.isEmpty(clz)) {
                                back();
                            } else {
                                // POP_BACK_STACK_INCLUSIVE removes the named entry as well, so the
                                // screen shown is the one below clz in the stack.
                                mFragmentManager.popBackStackImmediate(clz,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        } else {
                            back();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onError(String errorMsg, String url, int actionId, Object obj) {
            // The button is re-enabled for every error, while the toast appears only for the
            // payment id.
            btnOper.setEnabled(true);
            switch (actionId) {
                case 16973835:
                    ToastUtils.showText(mActivity, "支付失败", Toast.LENGTH_LONG, true);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Disabled until requestListener re-enables it, so a second payment cannot be sent
                // while the first is pending.
                btnOper.setEnabled(false);
                PckCardSpend cs = new PckCardSpend();
                // Only the card number and the order id are sent.
                cs.card = card.card;
                cs.orderid = orderid;
                HttpUtil.post(mActivity, cs.getUrl(), cs.toJson(), requestListener, cs.cmd);
                break;
        }
    }

    /**
     * 设置监听器资源
     */
    public void setOnResultClickListener(OnResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }

    public interface OnResultClickListener {

        void onResult(int position);
    }
}
