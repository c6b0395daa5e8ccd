/*
 * Request packet for an app-upgrade check. It always sends type 1 and the last saved location_lat
 * and location_lng preferences.
 */
package com.torriza.client.net.pck.version;

import com.torriza.client.MyApplication;
import com.torriza.client.util.PreferenceUtil;
import com.google.gson.annotations.Expose;

public class PckAppUpgrade extends PckVersion {
	
	@Expose
	public int type;
	@Expose
	public double lat;
	@Expose
	public double lng;
	
	public PckAppUpgrade() {
		cmd = 16842753;
		type = 1;
		// If a stored value isn't numeric, the exception is only printed. Any coordinate not yet
		// parsed keeps its default of 0.0.
		try {
			lat = Double.parseDouble(PreferenceUtil.getString(MyApplication.getInstance(), "location_lat", "0"));
			lng = Double.parseDouble(PreferenceUtil.getString(MyApplication.getInstance(), "location_lng", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
