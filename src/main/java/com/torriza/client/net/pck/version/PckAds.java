/*
 * Request packet for the rollpic ads. It sends the stored rollpic_version value and the
 * BaiduLocationUtil latitude and longitude, all read once when the packet is built.
 */
package com.torriza.client.net.pck.version;

import com.torriza.client.MyApplication;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.util.PreferenceUtil;
import com.google.gson.annotations.Expose;

public class PckAds extends PckVersion {

	@Expose
	public double lat;
	@Expose
	public double lng;
	public PckAds() {
		cmd = 16842755;
		version = PreferenceUtil.getString(MyApplication.getInstance(), "rollpic_version", "");
		lat = BaiduLocationUtil.getInstance().getLatitude();
		lng = BaiduLocationUtil.getInstance().getLongitude();
	}
}
