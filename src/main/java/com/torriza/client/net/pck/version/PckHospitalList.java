/*
 * Sets the inherited command code and version string, also passing that version to preferences.
 */
package com.torriza.client.net.pck.version;

import com.torriza.client.MyApplication;
import com.torriza.client.util.PreferenceUtil;

public class PckHospitalList extends PckVersion {
	
	public PckHospitalList() {
		cmd = 16842758;
		version = "0.0.0.0";
		// Runs on every construction of this packet, under the hospital version key.
		PreferenceUtil.saveString(MyApplication.getInstance(), "version_hospital", "0.0.0.0");
	}
	
	
}
