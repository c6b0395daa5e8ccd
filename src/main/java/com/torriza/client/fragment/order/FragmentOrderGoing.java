/*
 * Shows the list of in-progress orders in a pull-to-refresh list, loaded from the server. The view
 * is inflated once and reused. Reloads come from four places: first creation, pull-down, a tap on
 * the empty view, and an EventBus post with TAG_REFRESH. Each one calls loadNew, which posts the
 * request. requestListener takes the reply and, after a 400 ms delay on handler, passes it to
 * loadNewComplete, which replaces the adapter data. Tapping a row opens FragmentOrderDetail with
 * that order.
 */
package com.torriza.client.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MainActivity;
import com.torriza.client.R;
import com.torriza.client.adapter.OrderAdapter;
import com.torriza.client.entity.EOrderList;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderList;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.widget.PullRefreshLoadMoreListView;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 进行中订单
 */
public class FragmentOrderGoing extends MyBaseFragment implements
		View.OnClickListener {

	private View view;
	private PullRefreshLoadMoreListView listView;
	private OrderAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// The inflated view is kept in a field. On later calls it is detached from its old parent
		// and returned as is, so the loaded list survives and no new load starts.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pull_loadmore_listview, container, false);
			initView();
			loadNew();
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
	
	private void initView() {
		listView = (PullRefreshLoadMoreListView) view.findViewById(R.id.listview);
		// Paging is switched off, so the list is filled by whole refreshes through loadNew.
		listView.setCanLoadMore(false);
		listView.setAutoLoadMore(false);
		listView.setOnRefreshListener(refreshListener);

		TextView emptyTv = (TextView) view.findViewById(R.id.empty_tv);
		emptyTv.setText("没有进行中订单, 点击刷新");
		emptyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				loadNew();
			}
		});
		// The list shows this text view while the adapter is empty. Tapping it shows the progress
		// bar and reloads.
		listView.setEmptyView(emptyTv);
		adapter = new OrderAdapter(getActivity(), mFragmentManager);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// 列表有下拉刷新头部, 位置减1
				bundle.putSerializable("EORDER", (Serializable) adapter.getItem(position-1));
				FragmentUtil.turnToFragment(mFragmentManager, FragmentOrderDetail.class, null, R.id.order_layout, bundle);
			}
		});
		
	}

	@Override
	public void initTitle() {
		((MainActivity)getActivity()).showBottomView(); 
		mActivity.setTitle(R.string.tab_order);
		mActivity.setLeftVisibility(View.INVISIBLE);
		mActivity.setRightVisibility(View.INVISIBLE);
	}
	

    /**
     * Posting any String with this tag on the default EventBus makes this list reload. The message
     * text is ignored.
     */
    public static final String TAG_REFRESH = "FragmentOrderGoing_tag_refresh";
	@Subscriber(tag = TAG_REFRESH)
	private void refresh(String msg) {
		loadNew();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private PullRefreshLoadMoreListView.OnRefreshListener refreshListener = new PullRefreshLoadMoreListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
            loadNew();
		}
	};
	
	private PullRefreshLoadMoreListView.OnLoadMoreListener loadMoreListener = new PullRefreshLoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			loadNextPage();
		}
	};
	
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. requestListener uses it to delay handling of a result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.HANDLER_PULL_REFRESH_COMPLETE:
				listView.onRefreshComplete();
				break;
			case Constant.HANDLER_LOAD_MORE_COMPLETE:
				listView.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}
	};


	private LoadControler loadControler = null;
	private String maxAlbumid = "0", minAlbumid = "0";
	/**
	 * When offline no request is sent, the current list stays as it is and the progress bar and
	 * refresh header are dismissed.
	 */
	private void loadNew() {
		if (HttpUtil.isConnect(mActivity)) {
            PckOrderList pck = new PckOrderList();
            pck.type = 8;
			// The action constant comes back in the listener callbacks, and that is how onSuccess
			// picks out this response.
			HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_ORDER_LIST_GOING);
		} else {
			dismissProgressBar();
			listView.onRefreshComplete();
		}
	}
	
	private void loadNextPage() {
		if (HttpUtil.isConnect(mActivity)) {
			
		}
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(final String result, final String tag, int action, Object reserve) {
			dismissProgressBar();
			switch (action) {
    		case Constant.HTTP_ACTION_ORDER_LIST_GOING:
    			// The list is updated 400 ms after the reply arrives, not at once. isCache is
    			// always passed as true from here.
    			handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadNewComplete(result, true);						
					}
				}, 400);
    			break;
    		default:
    			break;
    		}
		}
		@Override
		public void onRequest() {
		}
		@Override
		public void onError(String error, String tag, int action, Object reserve) {
			// On failure the current list stays as it is. Only the progress bar and the refresh
			// header are cleared.
			dismissProgressBar();
			listView.onRefreshComplete();
		}
	};
	
	@SuppressWarnings("unchecked")
	private boolean loadNewComplete(String result, boolean isCache) {
		// The refresh header is closed first, so it also ends when the response is rejected.
		listView.onRefreshComplete();
		if (!HttpUtil.isResponseOK(null, result)) {
			return false;
		}
        EOrderList eList = ParseJson.json2Object(result, EOrderList.class);
        if (eList != null) {
            // setData swaps in the whole new list. If parsing gives null, the old rows stay shown.
            adapter.setData(eList.list);
        }

		if (isCache && eList != null && eList.list != null) {
			int count = eList.list.size();
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private void loadNextComplete(String result, boolean isCache) {
		// The footer is closed before any check, so it also stops on a rejected response.
		listView.onLoadMoreComplete();
		if (!HttpUtil.isResponseOK(mActivity, result)) {
			return;
		}
		EOrderList eList = ParseJson.json2Object(result, EOrderList.class);
		if (eList != null && eList.list != null
				&& eList.list.size() > 0) {
			// Only a non-empty page is appended. An empty page leaves the existing rows unchanged.
			adapter.addData(eList.list);
		}
		if (isCache && eList != null && eList.list != null) {
			int count = eList.list.size();
		}
	}

}
