/*
 * Baidu SDK implementation of BaseLocUtil, kept as a lazily created singleton. initLocationOption
 * builds the LocationClient with GPS on, a 5000 ms scan span and bd09ll coordinates, and registers
 * MyLocationListenner. start and stop then toggle that client. Each fix is copied into the base
 * fields with region suffixes trimmed, saved to preferences and passed on to the registered
 * listeners.
 */
package com.torriza.client.map.baidu;

import com.torriza.client.MyApplication;
import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.util.PreferenceUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalmebex.log.SysPrint;

public class BaiduLocationUtil extends BaseLocUtil {
	
	private static BaiduLocationUtil instance = null;
	private LocationClient mLocClient = null;
	private MyLocationListenner myListener = null;
		
	public static BaiduLocationUtil getInstance() {
		if (instance == null) {
			instance = new BaiduLocationUtil();
		}
		return instance;
	}
	
	@Override
	public void start() {
		// mLocClient is created only in initLocationOption, so that must run first. The isStarted
		// check makes repeated calls no-ops.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}
	
	@Override
	public void stop() {
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	@Override
	public void initLocationOption() {
		// 定位初始化
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(MyApplication.getInstance());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// While the client is started, a new fix is requested every 5000 ms, so listeners are
		// called repeatedly, not once.
		option.setScanSpan(5000);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}
	
	/**
	 * 百度地图定位返回结果
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				setLatitude(location.getLatitude());
				setLongitude(location.getLongitude());
				setStreet(location.getStreet());
				
				String province = location.getProvince();
				// lastIndexOf > 0 strips the suffix only when it appears after the first
				// character, so a one-character name is kept. replace removes every occurrence,
				// not only the trailing one.
				if (null != province && province.lastIndexOf("省") > 0) {
					province = province.replace("省", "");
				}
				setProvince(province);
				
				String city = location.getCity();
				if (null != city && city.lastIndexOf("市") > 0) {
					city = city.replace("市", "");
				}
				setCity(city);
				
				String district = location.getDistrict();
				if (null != district && district.lastIndexOf("区") > 0) {
					district = district.replace("区", "");
				}
				setDistrict(district);
				
				PreferenceUtil.saveString(MyApplication.getInstance(), "location_lat",
						location.getLatitude() + "");
				PreferenceUtil.saveString(MyApplication.getInstance(), "location_lng",
						location.getLongitude() + "");
				
				SysPrint.out("BDLocationListener lat:"
						+ location.getLatitude() + "|longti:"
						+ location.getLongitude() + "\n");

				if (locFinishedListeners != null && locFinishedListeners.size() > 0) {
					try {
						// Iterating over a copy lets a listener remove itself inside
						// onLocFinished. One exception ends the loop for the remaining listeners.
						for (LocFinishedListener listener : new java.util.ArrayList<LocFinishedListener>(locFinishedListeners)) {
									listener.onLocFinished();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no listeners left, locating stops after this fix, and adding a listener
					// restarts it.
					stop();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
