/*
 * Lists the user's cancelled orders in a pull-to-refresh list. onCreateView inflates and wires the
 * view once, keeps it in a field, and calls loadNew, which posts an order-list request of type 9
 * when the device is connected. On success requestListener waits 500 ms on handler, then
 * loadNewComplete parses the JSON into an EOrderList and replaces the adapter's rows. A new load
 * is started by the pull gesture, a tap on the empty view, or an EventBus event tagged
 * TAG_REFRESH. Tapping a row opens FragmentOrderDetail with that order under the key "EORDER".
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
 *
 * @Description 已取消
 *
 */ 
public class FragmentOrderCancel extends MyBaseFragment implements View.OnClickListener {

	/**
	 * Event tag handled by refresh(). Because the fragment registers with registerSticky, a sticky
	 * event already posted under this tag is also delivered at registration.
	 */
	public static final String TAG_REFRESH = "FragmentOrderCancel_tag_refresh";

	private PullRefreshLoadMoreListView listView;
	private OrderAdapter adapter;
	
	private View view;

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
	 * HANDLER_PULL_REFRESH_COMPLETE completes the pull-to-refresh and HANDLER_LOAD_MORE_COMPLETE
	 * completes load-more. The handler also runs the delayed refresh result posted by
	 * requestListener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constant.HANDLER_PULL_REFRESH_COMPLETE:
				listView.onRefreshComplete();
				break;
			case Constant.HANDLER_LOAD_MORE_COMPLETE:
				listView.onLoadMoreComplete();
				break;
			}
		}
	};

	private LoadControler loadControler = null;
	private String maxAlbumid = "0";
	private String minAlbumid = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs on every onCreateView call, including when the cached view is reused; the matching
		// unregister happens in onDestroy.
		EventBus.getDefault().registerSticky(this);
		
		// The view is built once and kept across view recreations, so the list keeps its rows. A
		// reused view must first be detached from its old parent, because Android lets a view have
		// only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pull_loadmore_listview, container,
					false);

			initView();
			
			// The first request is sent only when the view is first built; returning to the cached
			// view does not reload.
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
	
	/**
	 * EventBus entry point. The String payload is ignored and a full reload is started.
	 */
	@Subscriber(tag = TAG_REFRESH)
	private void refresh(String tag) {
		loadNew();
	}
	
	private void initView() {
		listView = (PullRefreshLoadMoreListView) view.findViewById(R.id.listview);
		// Load-more is switched off both manually and automatically, so new data comes from
		// pull-to-refresh, the empty view or the event.
		listView.setCanLoadMore(false);
		listView.setAutoLoadMore(false);
		listView.setOnRefreshListener(refreshListener);
		
		TextView empty = (TextView) view.findViewById(R.id.empty_tv);
		empty.setText("没有已取消订单, 点击刷新");
		empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This progress bar is dismissed by requestListener on success or error, or
				// directly by loadNew when offline.
				showProgressBar();
				loadNew();
			}
		});
		listView.setEmptyView(empty);
		adapter = new OrderAdapter(getActivity(), mFragmentManager);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position 0 is taken by the list's refresh header
				bundle.putSerializable("EORDER", (Serializable) adapter.getItem(position - 1));
				FragmentUtil.turnToFragment(mFragmentManager, FragmentOrderDetail.class, null, R.id.order_layout, bundle);
			}
		});
	}

	@Override
	public void initTitle() {

		((MainActivity) getActivity()).showBottomView();
		mActivity.setTitle(R.string.tab_order);
		mActivity.setLeftVisibility(View.INVISIBLE);
		mActivity.setRightVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		default:
			break;

		}
	}

	public void loadNew() {
		boolean connected = HttpUtil.isConnect(mActivity);
		// When offline, no request is sent, and the progress bar and refresh header are dismissed.
		if (connected) {
			PckOrderList pckList = new PckOrderList();
			// order list type: cancelled orders
			pckList.type = 9;
			// The id passed here comes back as the id argument of requestListener, which uses it
			// to choose how to handle the response.
			HttpUtil.post(mActivity, pckList.getUrl(), pckList.toJson(), requestListener, Constant.HTTP_ACTION_ORDER_LIST_CANCEL);
		} else {
			dismissProgressBar();
			listView.onRefreshComplete();
		}
	}

	private void loadNextPage() {
		boolean connected = HttpUtil.isConnect(mActivity);
		if (connected) {
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(final String response, String url, int id, Object tag) {

			dismissProgressBar();

			switch (id) {
			case Constant.HTTP_ACTION_ORDER_LIST_CANCEL: {
				// The response is applied 500 ms later on handler's thread. By then the progress
				// bar is already gone, but the refresh header stays open until loadNewComplete
				// closes it. response is final so the anonymous Runnable can capture it.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadNewComplete(response, true);
					}
				}, 500);
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onRequest() {
			
		}

		@Override
		public void onError(String errorMsg, String url, int id, Object tag) {
			// On error the progress bar and the refresh header are dismissed, and the adapter
			// keeps its previous data.
			dismissProgressBar();
			listView.onRefreshComplete();
		}
	};

	/**
	 * Closes the refresh header first, whatever the outcome. A response that passes the check and
	 * parses replaces the adapter's rows with orderList.list. A failed check or a null parse
	 * leaves the previous rows. Returns false on every path.
	 */
	private boolean loadNewComplete(String json, boolean cache) {

		listView.onRefreshComplete();

		boolean isOK = HttpUtil.isResponseOK(null, json);
		if (isOK) {
			EOrderList orderList = ParseJson.json2Object(json, EOrderList.class);
			if (orderList != null) {
				adapter.setData(orderList.list);
			}
			
			if (cache && orderList != null && orderList.list != null) {
				orderList.list.size();
			}
		}
		return false;
	}

	/**
	 * Appends the parsed rows instead of replacing them, and only when the list has at least one
	 * entry, so an empty page changes nothing.
	 */
	private void loadNextComplete(String json, boolean cache) {

		listView.onLoadMoreComplete();
		boolean isOK = HttpUtil.isResponseOK(mActivity, json);
		if (isOK) {
			EOrderList orderList = ParseJson.json2Object(json, EOrderList.class);
			if (orderList != null && orderList.list != null && orderList.list.size() > 0) {
				adapter.addData(orderList.list);
			}
			
			if (cache && orderList != null && orderList.list != null) {
				orderList.list.size();
			}
		}
	}

}
