/*
 * Each frame given to onPreviewFrame is shown in preview_view, converted to ARGB pixels and passed
 * to zxing's QR reader. The first success sets RESULT_OK with the text under getResultExtra and
 * finishes, so subclasses only change the extra name.
 */
package com.torriza.client.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torriza.client.R;

/**
 * The scan screen. This machine has no camera, so no preview runs here: the screen decodes the
 * frames it is handed through onPreviewFrame, shows each, and returns the first code found as the extra
 * "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {
	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_scan);
		preview = (ImageView) findViewById(R.id.preview_view);
	}

	/** The name of the extra that carries the code back. */
	protected String getResultExtra() {
		return "SCAN_RESULT";
	}

	/** Decodes one frame; a frame with a code ends the scan with it. */
	public boolean onPreviewFrame(Bitmap frame) {
		preview.setImageBitmap(frame);
		int w = frame.getWidth(), h = frame.getHeight();
		int[] pixels = new int[w * h];
		// Copies the frame row by row, with stride w, into a w*h array, the layout
		// RGBLuminanceSource expects.
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))));
			setResult(RESULT_OK, new Intent().putExtra(getResultExtra(), result.getText()));
			finish();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
