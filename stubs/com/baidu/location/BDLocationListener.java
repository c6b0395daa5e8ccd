// Stand-in for the device location SDK's BDLocationListener (com.baidu.location, not served).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
