/*
 * Runs the home screen: a picture carousel, three action buttons and a title bar showing the
 * located city. The first view creation wires the carousel and buttons, starts a five-second
 * CountTimer and posts an ad request. A reply with pictures cancels the timer, caches the raw
 * response and shows the pictures; an error, an empty reply or the timer running out falls back to
 * the cached response, and with no cache the carousel shows one default slide. Buttons, ad taps
 * and the city label replace the content of R.id.home_layout with other fragments, except the
 * service button, which starts an activity.
 */
package com.torriza.client.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MainActivity;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.ServiceDescActivity;
import com.torriza.client.entity.ERollPic;
import com.torriza.client.entity.ERollPicList;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.WebFragment;
import com.torriza.client.fragment.common.FragmentCitySelect;
import com.torriza.client.fragment.home.appointment.FragmentAppointmentFirst;
import com.torriza.client.fragment.home.appointment.FragmentAppointmentPhone;
import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.version.PckAds;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.widget.CircleFlowIndicator;
import com.jalmebex.widget.ViewFlow;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentHomeMain extends MyBaseFragment implements View.OnClickListener {

    /**
     * EventBus tag; events posted with it reach popAppointFragments.
     */
    public static final String TAG_CLOSE_FRAGMENTS = "FragmentHomeMain_tag_close_fragments";

    private View view;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private FlowAdapter flowAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Falls back to "北京" when location gives no city, and writes the title only while
     * MainActivity's current tab is 0, so the label never lands on another tab's title; it removes
     * itself, and onPause removes it as well.
     */
    private BaseLocUtil.LocFinishedListener locFinishedListener = new BaseLocUtil.LocFinishedListener() {
        @Override
        public void onLocFinished() {
            String city = BaiduLocationUtil.getInstance().getCity();
            if (TextUtils.isEmpty(city)) {
                city = "北京";
            }
            if (((MainActivity) getActivity()).getCurTab() == 0){
                mActivity.setRightName(city, R.drawable.ic_loc);
            }
            BaiduLocationUtil.getInstance().removeLocFinishedListener(this);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_main, container, false);
            initView();

            // With 1000 ms ticks that do nothing, only onFinish matters: five seconds after start
            // with no successful reply, showLastData runs; a good reply cancels the timer first.
            if (timer == null) {
                timer = new CountTimer(5000, 1000);
            }
            timer.start();
            showRollPicture();
        } else {
            removeFromParent(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
    }

    private void initView() {
        viewFlow = (ViewFlow) view.findViewById(R.id.home_viewflow);
        flowIndicator = (CircleFlowIndicator) view.findViewById(R.id.home_viewflowindic);

        flowAdapter = new FlowAdapter();
        viewFlow.setAdapter(flowAdapter);
        viewFlow.setFlowIndicator(flowIndicator);

        view.findViewById(R.id.tv_service).setOnClickListener(this);
        view.findViewById(R.id.tv_now).setOnClickListener(this);
        view.findViewById(R.id.tv_phone).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        showBottomView();
        // Auto-scroll restarts each time the title is set up, not only on view creation.
        viewFlow.startAutoFlowTimer();
        mActivity.setTitle(R.string.app_name);
        mActivity.setLeftVisibility(View.INVISIBLE);
        mActivity.setRightVisibility(View.VISIBLE);


        String city = BaiduLocationUtil.getInstance().getCity();
        if (TextUtils.isEmpty(city)) {
            BaiduLocationUtil.getInstance().addLocFinishedListener(locFinishedListener);
        } else {
            mActivity.setRightName(city, R.drawable.ic_loc);
        }

        // The right title button opens the city picker in the same container used by the other
        // navigation here.
        mActivity.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtil.turnToFragment(mFragmentManager, FragmentCitySelect.class, null, R.id.home_layout, null);
            }
        });
    }

    @Subscriber(tag = TAG_CLOSE_FRAGMENTS)
    private void popAppointFragments(String tag) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // tv_service starts ServiceDescActivity directly and leaves fragmntClass null, so only the
        // two appointment buttons replace the fragment.
        Class<? extends Fragment> fragmntClass = null;
        switch (v.getId()) {
            case R.id.tv_service:
                startActivity(new Intent(getActivity(), ServiceDescActivity.class));
                break;
            case R.id.tv_now:
                fragmntClass = FragmentAppointmentFirst.class;
                break;
            case R.id.tv_phone:
                fragmntClass = FragmentAppointmentPhone.class;
                break;
        }
        if (fragmntClass != null) {
            FragmentUtil.turnToFragment(mFragmentManager, fragmntClass, null, R.id.home_layout, null);
        }
    }

    private CountTimer timer;
    /**
     * 滚动图
     */
    private List<ERollPic> adImages;

    /**
     * 展示缓存数据
     */
    private void showLastData() {
        // An empty cache cancels the timer and refreshes the adapter, so getCount falls back to
        // the default slide; otherwise the cached JSON is parsed and its pics shown, and if
        // parsing returns null adImages keeps its current value.
        String oldData = PreferenceUtil.getString(mActivity, "rollpic_response", "");
        if ("".equals(oldData)) {
            if (timer != null) {
                timer.cancel();
            }
            flowAdapter.notifyDataSetChanged();
        } else {
            ERollPicList rollPicList = ParseJson.json2Object(oldData, ERollPicList.class);
            if (rollPicList != null) {
                adImages = rollPicList.pics;
                flowAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 展示滚动图片
     */
    private void showRollPicture() {
        PckAds request = new PckAds();
        // The action id is what onSuccess switches on to route this reply.
        HttpUtil.post(mActivity, request.getUrl(), request.toJson(), requestListener, Constant.HTTP_ACTION_HOME_AD);
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(String response, String url, int actionId, Object obj) {
            switch (actionId) {
                case Constant.HTTP_ACTION_HOME_AD:
                    if (HttpUtil.isResponseOK(mActivity, response)) {
                        ERollPicList rollPicList = ParseJson.json2Object(response, ERollPicList.class);
                        // Only a non-empty picture list replaces the cache; the raw response is
                        // stored because showLastData parses it again with the same class.
                        if (rollPicList != null && rollPicList.pics != null && rollPicList.pics.size() > 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            PreferenceUtil.saveString(mActivity, "rollpic_version", rollPicList.version);
                            PreferenceUtil.saveString(mActivity, "rollpic_response", response);
                            adImages = rollPicList.pics;
                            flowAdapter.notifyDataSetChanged();
                        } else {
                            showLastData();
                        }
                    } else {
                        showLastData();
                    }
                    break;
            }
        }

        @Override
        public void onError(String errorMsg, String url, int actionId, Object obj) {
            // Network errors hide the progress bar and show cached pictures instead.
            mActivity.hideProgressBar();
            showLastData();
        }
    };

    class FlowAdapter extends BaseAdapter {

        private boolean showDefault = false;

        @Override
        public int getCount() {
            // getCount also shapes the carousel: with no pictures it reports 1 and sets
            // showDefault; with three pictures it loops, shows the indicator and sets a side
            // buffer of 3, while one slide turns looping and the indicator off. getItem and
            // getView read showDefault, so they depend on getCount having run for the current
            // data.
            int count = adImages == null ? 0 : adImages.size();

            if (count == 0) { // add default data
                showDefault = true;
                count = 1;
            } else {
                showDefault = false;
            }

            if (count > 1) {
                viewFlow.setLoop(true);
                flowIndicator.setVisibility(View.VISIBLE);
            } else {
                viewFlow.setLoop(false);
                flowIndicator.setVisibility(View.GONE);
            }
            viewFlow.setmSideBuffer(count);
            return count;
        }

        @Override
        public Object getItem(int position) {

            // In default mode the position itself is returned, since adImages may be null.
            return showDefault ? position : adImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse their Holder from the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_flow, null);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.textView = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if(showDefault) {
                holder.imageView.setImageResource(R.drawable.default_ad);
                holder.textView.setText("安心陪诊，省时又安心!");
            } else {
                if(adImages.get(position) != null) {
                    if(TextUtils.isEmpty(adImages.get(position).text)) {
                        holder.textView.setText("安心陪诊，省时又安心!");
                    } else {
                        holder.textView.setText(adImages.get(position).text);
                    }
                    MyApplication.displayImage(adImages.get(position).url, holder.imageView);
                    // The listener captures this position; only a subUrl starting with "http"
                    // opens WebFragment, passed under the "URL" key.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = adImages.get(position).subUrl;
                            if(url != null && url.startsWith("http")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("URL", adImages.get(position).subUrl);
                                FragmentUtil.turnToFragment(mFragmentManager, WebFragment.class, null, R.id.home_layout, bundle);
                            }
                        }
                    });
                }
            }

            return convertView;
        }

        class Holder {
            ImageView imageView;
            TextView textView;
        }

    }

    /**
     * Counts down only to trigger the cached-data fallback from onFinish.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            showLastData();
        }
    }

}
