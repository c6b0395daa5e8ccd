/*
 * Shows a city picker over the local city database. On the first view creation it builds a header
 * holding the located city and four hot-city entries, loads every stored city, sorts them by a
 * pinyin key and hands them to the alphabetic list as ContentValues. Picking a list row, the
 * location row or the first hot city stores the name through BaseLocUtil.setSelectedCity and goes
 * back, while the other three hot cities only show a toast. The location label is filled in
 * initTitle, or later by a one-shot listener if no city is known yet.
 */
package com.torriza.client.fragment.common;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torriza.client.R;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.entity.ECity;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.widget.AlphaListView;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FragmentCitySelect extends MyBaseFragment implements View.OnClickListener {
	// 定位城市项
	private TextView tvLocCity;
	private TextView tvHotCity1;
	private TextView tvHotCity2;
	private TextView tvHotCity3;
	private TextView tvHotCity4;
	AlphaListView alphaListView;
	View headerView;
	private View view;
	private View viewLocCity;
	HashMap<String, Object> provincenameHashMap = new HashMap<String, Object>();
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	private String lngCityName = "定位中...";

	/**
	 * Removes itself after its first callback so later location updates never touch the label;
	 * onDestroy removes it too in case the fragment goes away before location finishes.
	 */
	private com.torriza.client.map.BaseLocUtil.LocFinishedListener locFinishedListener = new BaseLocUtil.LocFinishedListener() {
		@Override
		public void onLocFinished() {
			lngCityName = BaiduLocationUtil.getInstance().getCity(true);
			tvLocCity.setText(lngCityName);
			BaiduLocationUtil.getInstance().removeLocFinishedListener(this);
		}
	};
	
	/**
	 * Compares rows by their sort_key text, so every row needs a non-null sort_key or compare
	 * throws; getcityData sets one for each row it builds.
	 */
	Comparator<HashMap<String, Object>> comparator = new Comparator<HashMap<String, Object>>() {  
        public int compare(HashMap<String, Object> s1, HashMap<String, Object> s2) {  
        	String str1 = s1.get("sort_key").toString();
        	String str2 = s2.get("sort_key").toString();
            return str1.compareTo(str2);
        }  
     };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so init and bindData run once and arrayList is
		// never filled twice; a reused view is first detached from its old parent before being
		// returned.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_city_select, container, false);
			init();
			bindData();
		} else {
			removeFromParent(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
	}

	@Override
	public void initTitle() {
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
			return;
		}

		hideBottomView();
		mActivity.setTitle("城市选择");
		setLeftIsBack();
		mActivity.setRightVisibility(View.INVISIBLE);

		String city = BaiduLocationUtil.getInstance().getCity(true);
		// With no city known yet, the label waits for locFinishedListener; otherwise it is shown
		// at once.
		if (TextUtils.isEmpty(city)) {
			BaiduLocationUtil.getInstance().addLocFinishedListener(locFinishedListener);
		} else {
			lngCityName = city;
			tvLocCity.setText(lngCityName);
		}
	}

	private void init() {
		 alphaListView = (AlphaListView) view.findViewById(R.id.alphalistview);
		 headerView = View.inflate(getActivity().getBaseContext(),R.layout.view_header_city,null);
		 viewLocCity = headerView.findViewById(R.id.item_loc_city);
		 tvLocCity = (TextView) headerView.findViewById(R.id.lng_city);
		tvHotCity1 = (TextView) headerView.findViewById(R.id.hot_city1);
		tvHotCity2 = (TextView) headerView.findViewById(R.id.hot_city2);
		tvHotCity3 = (TextView) headerView.findViewById(R.id.hot_city3);
		tvHotCity4 = (TextView) headerView.findViewById(R.id.hot_city4);
		 viewLocCity.setOnClickListener(this);
		tvHotCity1.setOnClickListener(this);
		tvHotCity2.setOnClickListener(this);
		tvHotCity3.setOnClickListener(this);
		tvHotCity4.setOnClickListener(this);
		 // The header is added here, before bindData calls setAdapter, since onCreateView calls
		 // init first.
		 alphaListView.addHeaderView(headerView);
		 alphaListView.setOnItemClickListener(new AlphaListView.OnItemClickListener() {
		 @Override
		 public void onItemClick(String id, String name,String sid, String sname) {
			 BaseLocUtil.setSelectedCity(name);
			 back();
		 }
		 });
	}

	/**
	 * Each stored city becomes a map with the fixed name_id "1", sname_id "0" and a sort_key taken
	 * from the pinyin of its name, then the whole list is sorted so letter sections come out in
	 * order; a null or empty result leaves arrayList untouched.
	 */
	public void getcityData() {
		List<ECity> list = CitySqlManager.getAll();
		if (list != null && list.size() > 0) {
			for (ECity ecity : list) {
				HashMap<String, Object> hashcityMap = new HashMap<String, Object>();
				hashcityMap.put("name_id", "1");
				hashcityMap.put("name", ecity.name);
				hashcityMap.put("sname_id", "0");
				// 生成首字母
				hashcityMap.put("sort_key",
						AlphaListView.getPinyin(String.valueOf(hashcityMap
								.get("name"))));
				arrayList.add(hashcityMap);
			}
			Collections.sort(arrayList, comparator);
		}
	}

	public void getprovinceData() {
	 provincenameHashMap.put("", "");
	}

	/**
	 * Copies each sorted map into ContentValues under the same keys, adding sname looked up in
	 * provincenameHashMap by sname_id; the adapter is set only when there is at least one city, so
	 * an empty database leaves just the header.
	 */
	public void bindData() {
		getcityData();
		getprovinceData();
		if (null != arrayList && arrayList.size() > 0) {
			List<ContentValues> list = new ArrayList<ContentValues>();
			for (int i = 0; i < arrayList.size(); i++) {
				String provinceid, sortKey, cityname, cityid;
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm = arrayList.get(i);
				ContentValues cv = new ContentValues();
				cityname = (String) hm.get("name");
				cityid = (String) hm.get("name_id");
				provinceid = (String) hm.get("sname_id");
				sortKey = (String) hm.get("sort_key");

				cv.put("name", cityname);
				cv.put("name_id", cityid);
				cv.put("sname_id", provinceid);
				cv.put("sort_key", sortKey);
				cv.put("sname",
						String.valueOf(provincenameHashMap.get(provinceid)));
				list.add(cv);
			}
			if (list.size() > 0) {
				alphaListView.setAdapter(list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// city stays null for the three inactive hot-city entries, so only the location row and
		// the first hot city select and go back.
		String city = null;
		switch (v.getId()) {
		case R.id.item_loc_city:
			city = tvLocCity.getText().toString();
			break;
		case R.id.hot_city1:
			city = tvHotCity1.getText().toString();
			
			break;
		case R.id.hot_city2:
		case R.id.hot_city3:
		case R.id.hot_city4:
			ToastUtils.showText(getActivity(), "即将开通", Toast.LENGTH_SHORT, true);
			break;
		}
		if (city != null) {
			BaseLocUtil.setSelectedCity(city);
			back();
		}
	}

}
