/*
 * Shows the user's cards in a list that fills this RelativeLayout, and loads them when asked.
 * requestCards posts a card-list request through HttpUtil; the listener parses the reply into
 * ECardList and hands a non-empty list to CardAdapter, or shows a toast when there are no cards or
 * parsing fails. The host supplies the add-button and row-click handlers and reads rows back with
 * getItem. The context must be an Activity, because both the request and the response check cast
 * it.
 */
package com.torriza.client.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.R;
import com.torriza.client.adapter.CardAdapter;
import com.torriza.client.entity.ECard;
import com.torriza.client.entity.ECardList;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckCardList;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;

public class CardPayView extends RelativeLayout {
    private Context mContext;
    private View view;
    private CardAdapter adapter;
    private ListView listView;
    
    /**
     * Only a reply whose what code matches the case label is handled; any other code is ignored.
     * The request-start and error callbacks are empty, so after a failed request the list keeps
     * what it showed before.
     */
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String json, String path, int what, Object data) {
            switch (what) {
            case 17039374:
                // When isResponseOK returns false, nothing more happens here and the list is left
                // unchanged.
                if (HttpUtil.isResponseOK((Activity)mContext, json)) {
                    ECardList e = ParseJson
                            .json2Object(json, ECardList.class);
                    if (e != null) {
                        // A null or empty list leaves the adapter as it was and only shows a toast
                        // asking the user to bind a card first.
                        if(e.list != null && e.list.size() > 0){
                            adapter.setData(e.list);
                        }else{
                            ToastUtils.showText(mContext, "还没有卡，请先绑定", Toast.LENGTH_LONG, true);
                        }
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

        }
    };

    public CardPayView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CardPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CardPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.view_card, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, lp);

        initView();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new CardAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * The reply arrives later through requestListener, with pck.cmd passed as the what code that
     * onSuccess switches on.
     */
    public void requestCards() {
        PckCardList pck = new PckCardList();
        HttpUtil.post((Activity)mContext, pck.getUrl(), pck.toJson(), requestListener, pck.cmd);
    }

    /**
     * Looks the button up on each call, so calling again replaces the previous handler.
     */
    public void setOnAddClickListener(View.OnClickListener clickListener) {
        view.findViewById(R.id.btn_add).setOnClickListener(clickListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        listView.setOnItemClickListener(clickListener);
    }

    /**
     * Reads the row straight from CardAdapter by position.
     */
    public ECard getItem(int position) {
        return adapter.getItem(position);
    }
}
