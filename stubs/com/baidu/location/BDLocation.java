// Stand-in for the device location SDK's BDLocation (com.baidu.location, not served): one fix.
package com.baidu.location;

/**
 * The six values are set once by the constructor and only read back.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String street;

	public BDLocation(double latitude, double longitude, String province, String city, String district,
			String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
