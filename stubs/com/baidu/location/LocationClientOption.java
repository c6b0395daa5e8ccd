// Stand-in for the device location SDK's LocationClientOption (com.baidu.location, not served): it
// only keeps the options, since the stand-in client has no positioning of its own.
package com.baidu.location;

public class LocationClientOption {
	public boolean openGps;
	public int scanSpan;
	public String coorType;
	public String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
