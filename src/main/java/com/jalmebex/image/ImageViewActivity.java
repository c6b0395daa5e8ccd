package com.jalmebex.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalmebex.BaseApplication;
import com.jalmebex.R;

/** Shows the picture of the extra "url" on its own; a tap closes it. */
public class ImageViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		ImageView image = (ImageView) findViewById(R.id.image);
		BaseApplication.displayImage(getIntent().getStringExtra("url"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
