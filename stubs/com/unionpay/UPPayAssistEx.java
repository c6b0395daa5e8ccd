// Stand-in for the UnionPay plug-in helper (com.unionpay, not served): there is no plug-in to
// install here, so it only says so.
package com.unionpay;

import android.app.Activity;
import android.widget.Toast;

public class UPPayAssistEx {
	public static void installUPPayPlugin(Activity activity) {
		Toast.makeText(activity, "UnionPay plug-in not available", Toast.LENGTH_SHORT).show();
	}
}
