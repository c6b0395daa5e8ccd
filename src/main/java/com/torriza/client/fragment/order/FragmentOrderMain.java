/*
 * Hosts three order pages (in progress, finished, cancelled) in a ViewPager, under a row of three
 * tab labels with an underline one third of the screen wide. A tab tap and a finished swipe both
 * go through selectPage. It moves the pager, marks one label selected and stores curIndex. During
 * a swipe, onPageScrolled uses curIndex and the scroll offset to slide the underline. The layout
 * is inflated once and reused, and the pager's scroller is swapped by reflection so page changes
 * animate over 800 ms.
 */
package com.torriza.client.fragment.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.client.FixedSpeedScroller;
import com.torriza.client.R;
import com.torriza.client.adapter.CustomViewPager;
import com.torriza.client.adapter.MyFragmentPagerAdapter;
import com.torriza.client.entity.EAppointment;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.log.SysPrint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FragmentOrderMain extends MyBaseFragment implements View.OnClickListener {

	private View view;

	 //tab栏标签
    private TextView tvGoing, tvFinish, tvCancel;
    //tab栏标签中的下划线
    private View mTabLineIv;
    /**
     * Display width in pixels, set in initTabLineWidth. The underline and each tab step are a
     * third of it.
     */
    private int screenWidth;
    /**
     * Index of the selected page, 0 to 2. It is the base position for the underline math in
     * onPageScrolled.
     */
    private int curIndex;
    
    //viewPager
    private CustomViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private FragmentOrderGoing orderGoing;
    private FragmentOrderFinished orderFinish;
    private FragmentOrderCancel orderCancel;

    /**
     * Static, so one value is shared by every instance and outlives any single fragment.
     */
    public static EAppointment eAppointment = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_order_main, container, false);
            initView();
            // Must run after initView, which finds mTabLineIv.
            initTabLineWidth(); //tab栏标签

		} else {
			removeFromParent(view);
		}
		return view;
	}
	
	@Override
	public void initTitle() {
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
			return;
		}
		showBottomView();
		mActivity.setTitle("订单");
        mActivity.setRightVisibility(View.GONE);
	}

	//tab栏
	private void initView() {
		mTabLineIv = view.findViewById(R.id.tab_line);
        tvGoing = (TextView) view.findViewById(R.id.tv_going);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvGoing.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        initViewPager();
        // selectPage(0) would return at once, because curIndex already starts at 0. So the first
        // label is marked selected here directly.
        tvGoing.setSelected(true);
        curIndex = 0; // 设置当前fragment
	}
	
	private void initViewPager() {
		// 初始化viewPager, 默认是第0页
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager_appointment);
        viewPager.setPageMargin(10);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        //设置viewpager切换速度
        try {
	    	// Replaces ViewPager's private mScroller with a FixedSpeedScroller of 800 ms. If the
	    	// field lookup or set fails, the stack trace is printed and the default scroll speed
	    	// stays.
	    	Field mScroller = ViewPager.class.getDeclaredField("mScroller");
	    	mScroller.setAccessible(true);
	    	FixedSpeedScroller speedScroller = new FixedSpeedScroller(viewPager.getContext(), null);
	    	mScroller.set(viewPager, speedScroller);
	    	speedScroller.setmDuration(800);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        orderGoing = new FragmentOrderGoing();
        fragmentList.add(orderGoing);
        orderFinish = new FragmentOrderFinished();
        fragmentList.add(orderFinish);
        orderCancel = new FragmentOrderCancel();
        fragmentList.add(orderCancel);
        
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setOnPageChangeListener(new MyOnpagerChangeListener());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);
	}
	
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics() ;
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics) ;
        screenWidth = dpMetrics.widthPixels ;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // For example, a 1080 px wide screen gives a 360 px underline.
        lp.width = screenWidth / 3;
        mTabLineIv.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_going:
            selectPage(0);
			break;
		case R.id.tv_finish:
            selectPage(1);
			break;
		case R.id.tv_cancel:
            selectPage(2);
			break;
		default:
			break;
		}
	}

    private void selectPage(int position) {
        // A tap on the tab already shown, or a page event for the current page, does nothing.
        if (curIndex == position) {
            return; // 切换到当前页面什么都不做
        }
        switch (position) {
            case 0:
                viewPager.setCurrentItem(0, true);
                tvGoing.setSelected(true);
                tvFinish.setSelected(false);
                tvCancel.setSelected(false);
                break;
            case 1:
                viewPager.setCurrentItem(1, true);
                tvGoing.setSelected(false);
                tvFinish.setSelected(true);
                tvCancel.setSelected(false);
                break;
            case 2:
                viewPager.setCurrentItem(2, true);
                tvGoing.setSelected(false);
                tvFinish.setSelected(false);
                tvCancel.setSelected(true);
                break;
            default:break;
        }
        // curIndex is written only after the pager and labels are updated, so callbacks fired by
        // setCurrentItem still see the previous index.
        curIndex = position;
    }

	public class MyOnpagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			// Each branch works out to (index + positionOffset) * width / 3. Example with width
			// 1080, curIndex 2, index 0 and offset 0.5: (0.5 - 2) * 360 + 2 * 360 = 180. When
			// index is 2, no branch matches and the margin keeps its value.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
			if (curIndex == 0 && index == 0) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			} else if (curIndex == 1 && index == 0) {
				lp.leftMargin = (int) ((positionOffset - 1) * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			} else if (curIndex == 1 && index == 1) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			} else if (curIndex == 2 && index == 1) {
				lp.leftMargin = (int) ((positionOffset - 1) * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			} else if (curIndex == 2 && index == 0) {
				lp.leftMargin = (int) ((positionOffset - 2) * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			} else if (curIndex == 0 && index == 1) {
				lp.leftMargin = (int) ((positionOffset + 1) * (screenWidth * 1.0 / 3) + curIndex * (screenWidth / 3));
			}
			mTabLineIv.setLayoutParams(lp);
		}

		//切换到某个fragment
		@Override
		public void onPageSelected(int position) {
            // A finished swipe takes the same path as a tab tap, so the labels and curIndex stay
            // in step with the pager.
            selectPage(position);
		}
	}
}
