/*
 * Lists the user's cards and opens FragmentCardDetail for a tapped card, passing it under the
 * "ECard" key that screen reads. The list loads when the view is first built, whenever an EventBus
 * event tagged tag_get_cards arrives, or when requestCards is called. All replies go to
 * requestListener, which stores the cards and calls fillData to fill the adapter and put the count
 * in the title. The title bar's right button opens FragmentAddCard, and a back listener sets
 * mIsBacked so late replies no longer touch the screen.
 */
package com.torriza.client.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.adapter.CardAdapter;
import com.torriza.client.entity.ECard;
import com.torriza.client.entity.ECardList;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.common.FragmentAddCard;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckCardList;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentMyCards extends MyBaseFragment {

    private View view;
    private ListView listview;
    private CardAdapter adapter;
    /**
     * Last non-empty card list received; fillData shows it.
     */
    private List<ECard> cards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for tag_get_cards events; the subscription lasts until onDestroy.
        EventBus.getDefault().register(this);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_contacts, container, false);

            adapter = new CardAdapter(getActivity());
            listview = (ListView) view.findViewById(R.id.listview);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The adapter item is cast to Serializable to go into the bundle;
                    // FragmentCardDetail casts it back to ECard.
                    bundle.putSerializable("ECard", (Serializable) adapter.getItem(position));
                    FragmentUtil.turnToFragment(mFragmentManager, FragmentCardDetail.class, null, R.id.my_layout, bundle);
                }
            });

            // The first load happens only when the view is built; a reused view keeps its list
            // until an event or requestCards reloads it.
            requestNewData("");
        } else {
            removeFromParent(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();

            setLeftIsBack();
            mActivity.setTitle(R.string.my_cards);
            mActivity.setRightIcon(R.drawable.ic_add);
            mActivity.setOnRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentUtil.turnToFragment(mFragmentManager, FragmentAddCard.class, null, R.id.my_layout, null);
                }
            });

            setOnBackListener(new BaseFragment.OnBackListener() {

                @Override
                public void onBack() {
                    // Marks the screen as left before going back, so fillData ignores any reply
                    // that arrives afterwards. The listener is cleared first so it runs only once.
                    mIsBacked = true;
                    setOnBackListener(null);
                    back();
                }
            });
        }
    }

    /**
     * Puts cards into the adapter and shows the count in the title: three cards give the my_card
     * string followed by （3）, and a null list shows （0）.
     */
    private void fillData() {

        // Skipped once the back listener has run, so a late reply neither refills the list nor
        // retitles the activity.
        if (!mIsBacked) {
            try {
                adapter.setData(cards);
                if (cards == null) {
                    mActivity.setTitle((MyApplication.getInstance().getString(R.string.my_card) + "（0）"));
                } else {
                    mActivity.setTitle((MyApplication.getInstance().getString(R.string.my_card) + "（" + cards.size()
                            + "）"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- method below for data loading
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String result, String url, int requestCode, Object o) {
            switch (requestCode) {
                // Only request code 17039374 is handled; both loaders pass pck.cmd as the code, so
                // the two must agree.
                case 17039374:
                    if (HttpUtil.isResponseOK(getActivity(), result)) {
                        ECardList cards = ParseJson.json2Object(result, ECardList.class);
                        if (cards != null) {
                            if (cards.list != null && cards.list.size() > 0) {
                                FragmentMyCards.this.cards = cards.list;
                                fillData();
                            } else {
                                // An empty list only shows a toast; cards and the adapter keep
                                // their previous data.
                                ToastUtils.showText(getActivity(), "还没有卡", Toast.LENGTH_LONG, true);
                            }
                        } else {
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
        }
    };

    /**
     * 获取最新的卡列表
     */
    @Subscriber(tag = "tag_get_cards")
    private void requestNewData(String msg) {
        // msg is not used. Posting any event tagged tag_get_cards reloads the list, and
        // onCreateView calls this with an empty string.
        PckCardList pck = new PckCardList();
        HttpUtil.post(getActivity(), pck.getUrl(), pck.toJson(), requestListener, pck.cmd);
    }

    /**
     * 主动调用方法获取数据
     */
    public void requestCards() {
        // Sends the same request as requestNewData, for callers outside the event bus.
        PckCardList pck = new PckCardList();
        HttpUtil.post(getActivity(), pck.getUrl(), pck.toJson(), requestListener, pck.cmd);
    }
}
