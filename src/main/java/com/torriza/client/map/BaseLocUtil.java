/*
 * Holds the latest location (coordinates and address parts), which a concrete provider writes
 * through the setters, plus a process-wide selected city that overrides the located city in
 * getCity. Subclasses supply start, stop and initLocationOption, and init must run before start.
 * Registering a new LocFinishedListener also starts locating. The list is protected so the
 * subclass can notify it after each fix. The located city is saved under location_city, so a value
 * exists before the first fix.
 */
package com.torriza.client.map;

import android.text.TextUtils;

import com.torriza.client.MyApplication;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.log.SysPrint;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public abstract class BaseLocUtil {
	/** 定位 */
	public interface LocFinishedListener {
		public void onLocFinished();
	}

	public static final String TAG_SELECTED_CITY_CHANGED = "tag_selected_city_changed";
	
	/**
	 * Static, so every instance shares one selected city. Empty means none has been chosen, which
	 * lets getCity fall back to the located city.
	 */
	private static String selectedCity = "";
	
	private double latitude = 0;
	private double longitude = 0;
	
	private String country = "";
	private String city = "";
	private String district = "";
	private String province = "";
	private String street = "";
	protected ArrayList<LocFinishedListener> locFinishedListeners = new ArrayList<LocFinishedListener>();
	
	public static void setSelectedCity(String city) {
		selectedCity = city;
		// Subscribers registered for TAG_SELECTED_CITY_CHANGED receive the new city string. The
		// post happens even when the value is unchanged.
		EventBus.getDefault().post(selectedCity, TAG_SELECTED_CITY_CHANGED);
	}
	
	public static String getSelectedCity() {
		return selectedCity;
	}
	
	public void init() {
		initLocationOption();
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setCity(String city) {
		this.city = city;
		// Saving lets getCity recover the last located city after a restart, while the field is
		// still empty. The save is skipped when no application instance exists.
		if (MyApplication.getInstance() != null) {
			PreferenceUtil.saveString(MyApplication.getInstance(),
					"location_city", city);
		}
	}
	
	public void setDistrict(String district) {
		this.district = district;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public void setStreet(String street) {
		this.street = street;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getProvince() {
		return province;
	}
	
	public String getCity() {
		return getCity(false);
	}
	
	/**
	 * Precedence is the selected city, unless realLoc is true or none is selected. Then comes the
	 * located city, then the saved location_city, then a hard-coded default. For example, with
	 * nothing selected, located or saved, the default is returned and cached in the field without
	 * being saved again.
	 */
	public String getCity(boolean realLoc) {
		String result = BaseLocUtil.selectedCity;
		
		if (realLoc || TextUtils.isEmpty(result)) {
			result = city;
			if (TextUtils.isEmpty(city) && MyApplication.getInstance() != null) {
				city = PreferenceUtil.getString(MyApplication.getInstance(), "location_city", "北京");
				result = city;
			}
		}
		
		return result;
	}
	
	public String getDistrict() {
		return district;
	}
	
	public String getStreet() {
		return street;
	}

	public void addLocFinishedListener(LocFinishedListener listener) {
		if (locFinishedListeners == null) {
			locFinishedListeners = new ArrayList<LocFinishedListener>();
		}
		// Only a new listener triggers start(), so registering is also how a caller asks for
		// fixes. A duplicate is ignored and does not restart locating.
		if (!locFinishedListeners.contains(listener)) {
			start();
			locFinishedListeners.add(listener);
			SysPrint.out("dzb loc listener ++++++++:" + listener.toString());
		} else {
			SysPrint.out("dzb loc listener has exist:" + listener.toString());
		}
		SysPrint.out("dzb loc listeners:" + locFinishedListeners.size());
	}

	public void removeLocFinishedListener(LocFinishedListener listener) {
		if (locFinishedListeners != null) {
			if (locFinishedListeners.contains(listener)) {
				locFinishedListeners.remove(listener);
				SysPrint.out("dzb loc listener -------:" + listener.toString());
			}
			SysPrint.out("dzb loc listeners:" + locFinishedListeners.size());
		}
	}
	
	public abstract void start();
	
	public abstract void stop();
	
	public abstract void initLocationOption();
}
