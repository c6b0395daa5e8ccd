/*
 * Runs a three-step booking wizard inside a paging view: pick a patient, then a hospital, then a
 * date and time. Finishing the patient or hospital step moves to the next page after a short
 * delay. Back moves one page back, and on the first page it asks before leaving. The page title
 * shows the current city, taken from location or a city-change event. submit checks each step and
 * fills the shared static eAppointment, including the title's city and its code. It then opens the
 * confirm fragment with that appointment.
 */
package com.torriza.client.fragment.home.appointment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torriza.client.FixedSpeedScroller;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.adapter.CustomViewPager;
import com.torriza.client.adapter.MyFragmentPagerAdapter;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.entity.EAppointment;
import com.torriza.client.entity.ECity;
import com.torriza.client.entity.EContact;
import com.torriza.client.entity.EHospital;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.common.FragmentCitySelect;
import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.GetPublicData;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** 预约服务UI步骤页 */
public class FragmentAppointment extends MyBaseFragment {

    /**
     * updateTitle subscribes under this tag, so a String posted to EventBus with it retitles the
     * page and has the hospital list reloaded.
     */
    private static final String TAG_SELECTED_CITY_CHANGED = "tag_selected_city_changed";
    
    /**
     * The root view is cached across onCreateView calls, so the wizard and its step selections
     * survive when another fragment replaces this one in home_layout and the user comes back.
     */
    private View view;
    // 选择患者Fragment
    private AppointmentStepPatient stepPatient;
    // 选择医院Fragment
    private AppointmentStepHospital stepHospital;
    // 选择日期Fragment
    private AppointmentStepDate stepDate;
    // 步骤描述
    private TextView tvPerson;
    private TextView tvHospital;
    private TextView tvDate;
    /**
     * Points at the highlighted step label, so onPageSelected can clear it before highlighting the
     * label of the new page.
     */
    private TextView tvCurStep;
    // ViewPager
    private CustomViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Shared static state. It is reset to null on first inflate and when the user confirms
     * cancelling. submit creates it only if null and then overwrites its fields, so the meal keeps
     * its earlier value if no meal list is loaded.
     */
    public static EAppointment eAppointment = null;
    /**
     * Kept in a field so the anonymous button handlers can dismiss the dialog they belong to.
     */
    private Dialog dialog = null;
    
    /**
     * Used only to post the delayed page turns after a step finishes.
     */
    private MyHandler handler = new MyHandler(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 预加载套餐数据
        GetPublicData.getMeals();
        // On the first call the layout is inflated, the shared appointment is reset and the pager
        // is built. On later calls the cached view is detached from its old parent, since a view
        // cannot be added to two parents.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_appointment, container, false);
            eAppointment = null;
            initView();
        } else {
            removeFromParent(view);
        }
        return view;
    }
    @Override
    public void initTitle() {
        if(mActivity == null) {
            SysPrint.out("Fragment activity is null");
            return;
        }
        hideBottomView();
        // 更新当前城市
        String loc = BaiduLocationUtil.getInstance().getCity();
        // With no location city yet, the default city is shown and a listener is registered to
        // retitle the page once location finishes.
        if(TextUtils.isEmpty(loc)) {
            updateTitle("北京");
            BaiduLocationUtil.getInstance().addLocFinishedListener(locFinishedListener);
        } else {
            updateTitle(loc);
        }
        // 标题点击事件
        mActivity.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtil.turnToFragment(mFragmentManager,
                        FragmentCitySelect.class, null, R.id.home_layout, null);
            }
        });
        // 左按钮
        mActivity.setLeftIsBack();
        mActivity.setOnLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleBack();
            }
        });
        // 右按钮
        if(viewPager.getCurrentItem() == 2) {
            showRightFun();
        } else {
            mActivity.setRightVisibility(View.GONE);
        }
        // 系统返回键
        setOnBackListener(new BaseFragment.OnBackListener() {
            @Override
            public void onBack() {
                handleBack();
            }
        });
    }

    /** 处理返回逻辑 */
    public void handleBack() {
        // On the first page, leaving needs confirmation; on any other page this steps back one
        // page with animation, for example from page 2 to page 1.
        if(viewPager.getCurrentItem() == 0) {
            dialog = DialogUtil.createTipDialog(getActivity(), "确定取消此次订单编辑？", "确定", "继续编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mIsBacked is set before back() so a location callback arriving later skips
                    // retitling. Clearing the back listener stops the system back key from being
                    // intercepted again.
                    mIsBacked = true;
                    setOnBackListener(null);
                    eAppointment = null;
                    back();
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    // 城市切换事件
    @Subscriber(tag = TAG_SELECTED_CITY_CHANGED)
    private void updateTitle(String selectedCity) {
        if(TextUtils.isEmpty(selectedCity)) {
            selectedCity = "北京"; // 默认城市
        }
        // The city is reposted under the hospital-list tag so the hospital step can reload for it.
        // The title then holds the city, and submit later reads the city from the title.
        EventBus.getDefault().post(selectedCity, "tag_load_hospital_list");
        mActivity.setTitle(selectedCity, R.drawable.ic_loc);
    }

    private BaseLocUtil.LocFinishedListener locFinishedListener = new BaseLocUtil.LocFinishedListener() {
        @Override
        public void onLocFinished() {
            // The listener removes itself first, so it runs at most once per registration, and
            // does nothing once the page has been left.
            BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
            if(mIsBacked) {
                return;
            }
            updateTitle(BaiduLocationUtil.getInstance().getCity());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so the location singleton stops calling back into a paused fragment.
        BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
    }

    // 初始化View
    private void initView() {
        tvPerson = (TextView)view.findViewById(R.id.tv_person);
        tvHospital = (TextView)view.findViewById(R.id.tv_hospital);
        tvDate = (TextView)view.findViewById(R.id.tv_date);
        tvPerson.setSelected(true);
        tvCurStep = tvPerson;
        // 内容ViewPager;
        viewPager = (CustomViewPager)view.findViewById(R.id.viewpager_appointment);
        // A limit of 2 keeps all three step fragments alive, so a selection is not lost when its
        // page scrolls off screen.
        viewPager.setOffscreenPageLimit(2);
        
        initViewPager();
    }
    
    // 初始化Pager
    private void initViewPager() {
        try {
            // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller, so animated
            // page changes take 800 ms. On any exception the stack trace is printed and the
            // default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), null);
            mField.set(viewPager,mScroller);
            mScroller.setmDuration(800);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        List<Fragment> fragments = new ArrayList<Fragment>();
        stepPatient = new AppointmentStepPatient();
        fragments.add(stepPatient);
        stepPatient.setOnFinishListener(new AppointmentStepPatient.OnFinishListener() {
            @Override
            public void onFinish(EContact contactEntity) {
                // A null contact does not advance. Otherwise page 1 is shown 300 ms later.
                if(contactEntity != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            tvPerson.setSelected(false);
                            viewPager.setCurrentItem(1, true);
                        }
                    }, 300);
                }
            }
        });
        stepHospital = new AppointmentStepHospital();
        fragments.add(stepHospital);
        stepHospital.setOnFinishListener(new AppointmentStepHospital.OnFinishListener() {
            @Override
            public void onFinish(EHospital hospital) {
                if(hospital != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(2, true);
                        }
                    }, 300);
                }
            }
        });
        stepDate = new AppointmentStepDate();
        // The date page's own submit button and the "完成" title button both end in submit.
        stepDate.setOnSubmitClickListener(new AppointmentStepDate.OnSubmitClickListener() {
            @Override
            public void onClick() {
                submit();
            }
        });
        fragments.add(stepDate);
        // List order is page order: 0 patient, 1 hospital, 2 date. onPageSelected, handleBack and
        // initTitle rely on these indices.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOnPageChangeListener(new MyOnpagerChangeListener());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);
    }

    public class MyOnpagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {}
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageSelected(int position) {
            // Clears the previous label, then highlights the label for the new page. The right
            // button is shown only on page 2.
            if(tvCurStep != null) {
                tvCurStep.setSelected(false);
            }
            switch (position) {
                case 0:
                    tvPerson.setSelected(true);
                    tvCurStep = tvPerson;
                    mActivity.setRightVisibility(View.GONE);
                    break;
                case 1:
                    tvHospital.setSelected(true);
                    tvCurStep = tvHospital;
                    mActivity.setRightVisibility(View.GONE);
                    break;
                case 2:
                    tvDate.setSelected(true);
                    tvCurStep = tvDate;
                    showRightFun();
                    break;
            }
        }
    }
    
    // 展示完成按钮
    private void showRightFun() {
        mActivity.setRightName("完成");
        mActivity.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
    
    /** 提交订单 */
    private void submit() {
        // Checks run in step order, and the first failing one shows a toast and stops. The date
        // must split on '-' into exactly three parts, so a value with only year and month is
        // rejected as unselected.
        if(stepPatient.getSelectedContact() == null) {
            ToastUtils.showText(getActivity(), "未选择患者", Toast.LENGTH_LONG, true);
            return;
        }
        if(stepHospital.getSelectedHospital() == null) {
            ToastUtils.showText(getActivity(), "未选择医院", Toast.LENGTH_LONG, true);
            return;
        }
        if(TextUtils.isEmpty(stepDate.getSelectedTime())) {
            ToastUtils.showText(getActivity(), "未选择预约时间", Toast.LENGTH_LONG, true);
            return;
        }
        String date = stepDate.getSelectedDate();
        if(date == null || "".equals(date) || date.split("-").length != 3) {
            ToastUtils.showText(getActivity(), "未选择预约日期", Toast.LENGTH_LONG, true);
            return;
        }
        if(eAppointment == null) {
            eAppointment = new EAppointment();
        }
        
        // The city comes from the title, and an empty title becomes 北京. Its code is looked up by
        // name in CitySqlManager, and 10000 is used when the name is not found.
        String city =  mActivity.getTitileName();
        eAppointment.city = city;
        if("".equals(eAppointment.city)){
        	eAppointment.city = "北京";
        }
        ECity ec = CitySqlManager.queryByName(eAppointment.city);
        if(null!=ec){
        	eAppointment.cityCode = ec.code; //设定当前城市的编码 
        }else{
        	eAppointment.cityCode = 10000;
        }

        EContact contactEntity = stepPatient.getSelectedContact();
        
        // The first loaded meal is used; if the list is null or empty, meal is left as it was.
        if(MyApplication.mealList!=null && MyApplication.mealList.meals!=null && MyApplication.mealList.meals.size()>0){
            eAppointment.meal = MyApplication.mealList.meals.get(0); //默认使用第一个套餐
        }
        
        // contactEntity is non-null here because the first check returned otherwise.
        eAppointment.uid = contactEntity.userid;
        eAppointment.name = contactEntity.name;
        eAppointment.phone = contactEntity.phone;
        eAppointment.sex = contactEntity.sex;
        eAppointment.certtype = contactEntity.certtype;
        eAppointment.identityId = contactEntity.identify;
        
        EHospital hospital = stepHospital.getSelectedHospital();
        if(hospital != null) {
        	eAppointment.hospitalName = hospital.name;
        	eAppointment.hospitalCode = hospital.code;
        	eAppointment.meetAddr = hospital.address; //医院名称和接待地址
        }
        
        eAppointment.date = stepDate.getSelectedDate();
        eAppointment.time = stepDate.getSelectedTime();

        // The filled appointment is passed as a Serializable under the "EAppointment" key to the
        // confirm fragment in home_layout.
        Bundle bundle = new Bundle();
        bundle.putSerializable("EAppointment", eAppointment);
        FragmentUtil.turnToFragment(mFragmentManager,
                FragmentAppointmentConfirm.class, null, R.id.home_layout, bundle);
    }
    
    /**
     * Holds the fragment only through a WeakReference, so delayed posts do not keep a destroyed
     * fragment alive.
     */
    static class MyHandler extends Handler {
        WeakReference<FragmentAppointment> fragment;
        MyHandler(FragmentAppointment fragment) {
            this.fragment = new WeakReference<FragmentAppointment>(
                    fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

}
