/*
 * Shows an order's price breakdown and lets the user pay it through one of three payment items.
 * setMealInfo must supply an EPriceDetail first; a tap then disables the items and posts a charge
 * request, and the reply's charge string is handed to a payment activity started for result. The
 * host Activity has to forward its onActivityResult here, where the outcome is reported to the
 * server, shown in a dialog or toast, and passed to OnResultClickListener when the dialog is
 * dismissed. The context must be an Activity, since requests, the payment launch and the dialogs
 * all cast it.
 */
package com.torriza.client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.entity.EPayCharge;
import com.torriza.client.entity.EPriceDetail;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderPay;
import com.torriza.client.net.pck.order.PckPayResult;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.OrderUtil;
import com.jalmebex.util.DeviceUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;
import com.jalmebex.widget.PreferenceLayout;
import com.unionpay.UPPayAssistEx;

import org.simple.eventbus.EventBus;

/**
 * 支付视图
 */
public class PayView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View view;

    private TextView tvName, tvPrice, tvDiscount, tvLessMoney, tvRealMoney;
    private PreferenceLayout payWX, payAliPay, payUpmp;

    /**
     * The order being paid. It is null until setMealInfo receives a detail, and both the charge
     * request and sendPayResult read it.
     */
    private EPriceDetail detail;
    private OnResultClickListener resultClickListener;

    /**
     * Codes passed to OnResultClickListener.onResult when the button of a result dialog is tapped.
     */
    public static final int PAY_FAILED  = 0;
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL  = 2;

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPMP = "upmp";
    private static final String CHANNEL_BFB = "bfb";
    /**
     * Request code for startActivityForResult. onActivityResult handles no other code beyond
     * re-enabling the items.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Shared by the charge request and sendPayResult. Any success or error re-enables the payment
     * items first, so they do not stay disabled after a reply. Only the charge reply's what code
     * is parsed, so replies to sendPayResult, which uses code 0, end in the default branch.
     */
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String json, String path, int what, Object data) {
            enableBtns();
            switch (what) {
            case 67174401:
                // Apart from re-enabling the items above, a response that is not OK starts
                // nothing.
                if (HttpUtil.isResponseOK((Activity)mContext, json)) {
                    EPayCharge e = ParseJson
                            .json2Object(json, EPayCharge.class);
                    if (e != null) {
                        // The charge string from the reply is passed on to startPay unchanged.
                        startPay(e.charge);
                    } else {
                        ToastUtils.showText(mContext, "解析出错", Toast.LENGTH_LONG, true);
                    }
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onError(String errMsg, String path, int what, Object data) {
            enableBtns();
        }
    };

    public PayView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.view_pay, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The root view also sends its clicks to onClick, which acts only on the three item ids.
        view.setOnClickListener(this);
        addView(view, lp);

        initView();
    }

    private void initView() {
        tvName = (TextView) view.findViewById(R.id.meal_name);
        tvPrice = (TextView) view.findViewById(R.id.meal_price);
        tvDiscount = (TextView) view.findViewById(R.id.meal_discount);
        tvLessMoney = (TextView) view.findViewById(R.id.less_money);
        tvRealMoney = (TextView) view.findViewById(R.id.real_money);

        payWX = (PreferenceLayout) view.findViewById(R.id.item_wx);
        payAliPay = (PreferenceLayout) view.findViewById(R.id.item_alipay);
        payUpmp = (PreferenceLayout) view.findViewById(R.id.item_upmp);

        payWX.setOnClickListener(this);
        payAliPay.setOnClickListener(this);
        payUpmp.setOnClickListener(this);
    }

    /**
     * Items are disabled before the request so repeated taps cannot send several charge requests.
     * They are enabled again by the network callbacks or onActivityResult, or at once when no
     * detail has been set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_wx:
            disableBtns();
            requestPayCharge(Constant.PAY_TYPE_WX);
            break;
        case R.id.item_alipay:
            disableBtns();
            requestPayCharge(Constant.PAY_TYPE_ALIPAY);
            break;
        case R.id.item_upmp:
            disableBtns();
            requestPayCharge(Constant.PAY_TYPE_UPACP);
            break;

        default:
            break;
        }
    }

    /**
     * A null detail is stored but leaves the texts as they were; a later tap then only re-enables
     * the items.
     */
    public void setMealInfo(EPriceDetail detail) {
        this.detail = detail;
        if (this.detail != null) {
            tvName.setText(detail.mealName);
            tvPrice.setText(OrderUtil.formatMoney(detail.price));
            tvDiscount.setText(OrderUtil.formatDiscount(detail.discount));
            tvLessMoney.setText(OrderUtil.formatMoney(detail.reduce));
            tvRealMoney.setText(OrderUtil.formatMoney(detail.money));
        }
    }

    /**
     * paytype is the Constant.PAY_TYPE value chosen in onClick. The what code given to post is the
     * one onSuccess matches before parsing the charge.
     */
    private void requestPayCharge(int paytype) {
        if (detail != null) {
            PckOrderPay pck = new PckOrderPay();
            pck.orderid = detail.orderid;
            pck.paytype = paytype;
            pck.clientip = DeviceUtil.getIp(mContext);
            pck.money = detail.money;
            pck.subject = mContext.getString(R.string.pay_subject);
            // The meal name fills the pay_body format string.
            pck.body = mContext.getString(R.string.pay_body, detail.mealName);
            pck.extra = "";
            HttpUtil.post((Activity)mContext, pck.getUrl(), pck.toJson(), requestListener,
                    67174401);
        } else {
            enableBtns();
        }
    }

    private void enableBtns() {
        payWX.setEnabled(true);
        payAliPay.setEnabled(true);
        payUpmp.setEnabled(true);
    }

    private void disableBtns() {
        payWX.setEnabled(false);
        payAliPay.setEnabled(false);
        payUpmp.setEnabled(false);
    }

    /**
     * 启动支付，data 为服务端返回的 charge JSON 字符串
     */
    private void startPay(String data) {
        // Builds an explicit intent to the activity named packageName +
        // ".wxapi.WXPayEntryActivity" in this app, so that activity must be declared in the app's
        // manifest. The charge JSON goes in the extra key shown.
        Intent intent = new Intent();
        String packageName = mContext.getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName
                + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
        ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
    
    /**
     * Re-enables the items on every call, whatever the request code, then handles only
     * REQUEST_CODE_PAYMENT. With RESULT_OK, the pay_result extra picks the branch: success and
     * fail are also reported to the server, while cancel and invalid only show a toast and never
     * reach OnResultClickListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        enableBtns();
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                if ("success".equals(result)) {
                    // The 1 sent here and the 0 sent in the fail branch have the same values as
                    // PAY_SUCCESS and PAY_FAILED.
                    sendPayResult(1); 
                    // Posts an empty event under the tag FragmentOrderGoing_tag_refresh, so any
                    // subscriber registered for that tag is notified.
                    EventBus.getDefault().post("", "FragmentOrderGoing_tag_refresh");
                    // OnResultClickListener is called from the dialog's button, so it hears
                    // nothing until the user taps it.
                    payDialog = DialogUtil.createPayResultDialog((Activity)mContext, "支付结果：成功", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (resultClickListener != null) {
                                resultClickListener.onResult(PAY_SUCCESS);  
                            }
                            payDialog.dismiss();
                        }
                    });
                    payDialog.show();
                } else if ("fail".equals(result)) {
                    sendPayResult(0); 	
                    payDialog = DialogUtil.createPayResultDialog((Activity)mContext, "支付结果：失败", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (resultClickListener != null) {
                                resultClickListener.onResult(PAY_FAILED);  
                            }
                            payDialog.dismiss();
                        }
                    });
                    payDialog.show();
                } else if ("cancel".equals(result)) {
                    ToastUtils.showText(mContext, "user canceled", Toast.LENGTH_SHORT, true);
                } else if ("invalid".equals(result)) {
                    ToastUtils.showText(mContext, "需先安装银联安全支付控件", Toast.LENGTH_SHORT, true);
                    // Asks UPPayAssistEx to install its payment plugin; no result is reported to
                    // the server or the listener for this order.
                    UPPayAssistEx.installUPPayPlugin((Activity) mContext);
                } else {
                    // Any other pay_result shows error_msg in the dialog and reports PAY_FAILED to
                    // the listener, but sends nothing to the server.
                    String errorMsg = data.getExtras().getString("error_msg");     
                    payDialog = DialogUtil.createPayResultDialog((Activity)mContext, "支付结果：" + errorMsg, new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (resultClickListener != null) {
                                resultClickListener.onResult(PAY_FAILED);  
                            }
                            payDialog.dismiss();
                        }
                    });
                    payDialog.show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Backing out of the payment screen gives PAY_CANCEL through the dialog, unlike
                // the "cancel" pay_result above, which only shows a toast.
                payDialog = DialogUtil.createPayResultDialog((Activity)mContext, "支付结果：用户取消支付", new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (resultClickListener != null) {
                            resultClickListener.onResult(PAY_CANCEL);  
                        }
                        payDialog.dismiss();
                    }
                });
                payDialog.show();
            } else if (resultCode == 2) {
                // Result code 2 and any other unknown code only show a toast; the listener is not
                // told.
                ToastUtils.showText(mContext, "An invalid Credential was submitted.", Toast.LENGTH_SHORT, true);
            } else {
                ToastUtils.showText(mContext, "result code:" + resultCode, Toast.LENGTH_SHORT, true);
            }
        }
    }
    
    /**
     * Holds the most recent result dialog. Each dialog's button dismisses whatever this field
     * holds when it is tapped, which is that same dialog as long as no newer one has been created.
     */
    Dialog payDialog = null;

    /**
     * Needs detail to be set, since it reads detail.orderid. It passes a null Activity and what
     * code 0, so its reply goes through requestListener only to re-enable the items.
     */
    private void sendPayResult(int result) {
        PckPayResult pck = new PckPayResult();
        pck.orderid = detail.orderid;
        pck.success = result;
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, 0);
    }
    
    /**
     * Called with PAY_SUCCESS, PAY_FAILED or PAY_CANCEL from the button of a result dialog.
     */
    public interface OnResultClickListener {
        public void onResult(int result);
    }          
    
    public void setOnResultClickListener(OnResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }
}
