/*
 * Shows the confirmation screen after an order is cancelled. onCreateView inflates the layout once
 * and reads the payment type from the arguments. initView shows a refund hint with the formatted
 * amount only for an online-paid order whose amount is above zero. It then posts empty events that
 * tell the ongoing and cancelled order lists to refresh. initTitle sets up the title bar and a
 * back listener.
 */
package com.torriza.client.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.util.OrderUtil;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.log.SysPrint;

import org.simple.eventbus.EventBus;

public class FragmentCancelSuccess extends MyBaseFragment {
    private View view;
    private View layoutPay;
    private TextView tvMoney;
    private int payType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cancel_success, container, false);
            // Orders not paid online come without arguments. A "PayOnline" value of 1 selects the
            // online-paid branch in initView.
            payType = getArguments() == null ? 0 : getArguments().getInt("PayOnline");
            initView();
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
            mActivity.setTitle("订单取消");
            setLeftIsBack();
            mActivity.setRightVisibility(View.GONE);
        }
        // The listener unregisters itself before calling back(), so each registration handles at
        // most one back press.
        setOnBackListener(new BaseFragment.OnBackListener() {
            @Override
            public void onBack() {
                FragmentCancelSuccess.this.setOnBackListener(null);
                back();
            }
        });
    }

    private void initView() {
        layoutPay = view.findViewById(R.id.view_pay_hint);
        // When payment was online but money is 0 or less, the hint keeps its layout visibility.
        if (payType == Constant.PAY_TYPE_ONLINE) {
            int money = getArguments().getInt("MONEY");
            // The amount is passed to OrderUtil.formatMoney and inserted into the
            // order_cancel_hint string.
            if (money > 0) {
                layoutPay.setVisibility(View.VISIBLE);
                tvMoney = (TextView) view.findViewById(R.id.tv_pay_money);
                if (getArguments() != null) {
                    tvMoney.setText(getString(R.string.order_cancel_hint, OrderUtil.formatMoney(money)));
                }
            }
        } else {
            layoutPay.setVisibility(View.GONE);
        }
        // These refresh events are posted only when the view is first inflated, not when a cached
        // view is shown again.
        EventBus.getDefault().post("", "FragmentOrderGoing_tag_refresh");
        EventBus.getDefault().post("", "FragmentOrderCancel_tag_refresh");
    }
}
