/*
 * Static facade over a single BaseLocUtil. init stores the provider, initializes it and starts
 * locating. Every getter returns 0 or an empty string until a non-null provider has been given.
 */
package com.torriza.client.map;

public class LocManager {
	private static BaseLocUtil mLoc;

	public static void init(BaseLocUtil loc) {
		mLoc = loc;
		if (mLoc != null) {
			mLoc.init();
			// start follows init so the provider's options exist first.
			mLoc.start();
		}
	}
	
	public static double getLatitude() {
		return mLoc == null ? 0 : mLoc.getLatitude();
	}
	
	public static double getLongitude() {
		return mLoc == null ? 0 : mLoc.getLongitude();
	}
	
	public static String getCountry() {
		return mLoc == null ? "" : mLoc.getCountry();
	}
	
	public static String getProvince() {
		return mLoc == null ? "" : mLoc.getProvince();
	}
	
	public static String getCity() {
		return mLoc == null ? "" : mLoc.getCity();
	}
	
	public static String getDistrict() {
		return mLoc == null ? "" : mLoc.getDistrict();
	}
	
	public static String getStreet() {
		return mLoc == null ? "" : mLoc.getStreet();
	}
	
}
