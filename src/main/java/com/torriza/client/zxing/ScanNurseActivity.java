/*
 * Runs the scan screen unchanged, only under another extra name.
 */
package com.torriza.client.zxing;

/** Scans a nurse's code for the appointment; the code comes back as the extra "QRCODE_DATA". */
public class ScanNurseActivity extends CaptureActivity {
	@Override
	protected String getResultExtra() {
		return "QRCODE_DATA";
	}
}
