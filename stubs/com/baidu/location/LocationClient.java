// Stand-in for the device location service (com.baidu.location's LocationClient, not served, and
// there is no device here): while started it reports the fix that a test set with setLocation on
// the main thread, and no fix when none was set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation location;
	private static final List<LocationClient> clients = new ArrayList<LocationClient>();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public static void setLocation(BDLocation fix) {
		location = fix;
		for (LocationClient client : new ArrayList<LocationClient>(clients)) {
			client.report();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored in this stub, unlike the Baidu SDK, where it sets how fixes are taken,
	 * such as GPS use and scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		clients.add(this);
		report();
	}

	public void stop() {
		started = false;
		clients.remove(this);
	}

	private void report() {
		final BDLocation fix = location;
		if (fix == null || !started) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
