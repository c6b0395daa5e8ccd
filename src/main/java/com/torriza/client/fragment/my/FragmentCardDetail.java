/*
 * Shows one card's details and its usage records. onCreateView inflates the layout once and keeps
 * it. initView fills the text fields from the ECard stored in the arguments under "ECard", then
 * calls getRecords. getRecords posts a request whose reply lands in requestListener and fills
 * MyAdapter. Tapping a record opens FragmentOrderDetail for that record's order id in the same
 * my_layout container, and initTitle sets up the shared activity title bar.
 */
package com.torriza.client.fragment.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.R;
import com.torriza.client.adapter.MyBaseAdapter;
import com.torriza.client.entity.ECard;
import com.torriza.client.entity.ECardRecord;
import com.torriza.client.entity.ECardRecordList;
import com.torriza.client.entity.EOrder;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.order.FragmentOrderDetail;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckCardRecords;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;

public class FragmentCardDetail extends MyBaseFragment {
    private View view;
    private TextView name;
    private TextView cardNum;
    private TextView peopleLimit;
    private TextView countTotal;
    private TextView countRemain;
    private TextView dateLimit;
    private TextView dateActive;
    private TextView desc;
    private ListView listView;
    private MyAdapter adapter;

    /**
     * Card being shown, read from the arguments; getRecords reads its card number, so it must be
     * set before that call.
     */
    private ECard card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so returning to this fragment reuses it instead of
        // rebuilding the fields and refetching records. On reuse it is first detached from its old
        // parent, because Android refuses to add a view that already has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_card_detail, container, false);
            card = (ECard) getArguments().getSerializable("ECard");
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

            mActivity.setTitle("卡详情");
            setLeftIsBack();
            // INVISIBLE hides the right button but keeps its space in the title bar.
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
        listView = (ListView) view.findViewById(R.id.listview);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Only orderid is copied into a new EOrder, so the order detail screen receives
                // nothing else from the record.
                EOrder order = new EOrder();
                order.orderid = adapter.getItem(position).orderid;
                bundle.putSerializable("EORDER", order);
                FragmentUtil.turnToFragment(mFragmentManager, FragmentOrderDetail.class, null, R.id.my_layout, bundle);
            }
        });

        if (getArguments() != null) {
            card = (ECard) getArguments().getSerializable("ECard");
            if (card != null) {
                // Falls back to a fixed card name when name is null or empty.
                name.setText(TextUtils.isEmpty(card.name) ? "安心陪诊卡" : card.name);
                cardNum.setText(card.card);
                peopleLimit.setText("人数限制：" + card.personlimit);
                countTotal.setText("总次数：" + card.timeslimit);
                countRemain.setText("剩余次数：" + card.surplus);
                dateLimit.setText("有效期至：" + card.getLimitDate());
                dateActive.setText("激活日期：" + card.getActiveDate());
                desc.setText(card.describe);

                // Records are requested only once a card was found, so without a card the list
                // stays empty.
                getRecords();
            }
        }
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String result, String url, int requestCode, Object o) {

            switch (requestCode) {
                // Only replies whose request code is 17039375 are handled; getRecords passes
                // pck.cmd as the code, so the two must agree for the list to fill.
                case 17039375:
                    if (HttpUtil.isResponseOK(mActivity, result)) {
                        ECardRecordList records = ParseJson.json2Object(result, ECardRecordList.class);
                        if (records != null) {
                            // A missing or empty list leaves the adapter untouched, so no rows
                            // show and no message is given.
                            if (records.list != null && records.list.size() > 0) {
                                adapter.setData(records.list);
                            }
                        } else {
                            // A reply that passed isResponseOK but could not be parsed into
                            // ECardRecordList shows a parse error toast.
                            ToastUtils.showText(getActivity(), "解析出错", Toast.LENGTH_LONG, true);
                        }
                    }
                    break;
            }

        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onError(String error, String url, int requestCode, Object o) {
            switch (requestCode) {
                case 17039375:
                    // Any failure of the record request shows a toast; the list keeps whatever it
                    // already had.
                    ToastUtils.showText(mActivity, "查询消费记录失败", Toast.LENGTH_LONG, true);
                    break;
            }

        }
    };

    /**
     * Posts the records query for the current card number; the result arrives asynchronously in
     * requestListener.
     */
    private void getRecords() {
        PckCardRecords pck = new PckCardRecords();
        pck.card = card.card;
        HttpUtil.post(getActivity(), pck.getUrl(), pck.toJson(), requestListener, pck.cmd);
    }

    /**
     * Rows for card usage records, built from the list held by MyBaseAdapter.
     */
    class MyAdapter extends MyBaseAdapter<ECardRecord> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled. A new row inflates the layout and caches its text views in a
            // ViewHolder on the tag, and a reused row takes them back from the tag, so
            // findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_record, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
                holder.appointtime = (TextView) convertView.findViewById(R.id.appointtime);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ECardRecord record = list.get(position);
            // A null record leaves a recycled row showing its previous contents.
            if (record != null) {
                holder.name.setText("患者 " + record.patientname);
                holder.hospital.setText(record.hospital);
                // success equal to 1 shows no status; any other value, such as 0, shows the
                // cancelled label.
                holder.status.setText(record.success == 1 ? "" : "已取消");
                holder.appointtime.setText("陪诊日期" + record.getAppointDate());
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView status;
            TextView hospital;
            TextView appointtime;
        }

    }

}
