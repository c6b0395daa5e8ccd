/*
 * Offers one button that places a phone call to the hotline number from the string resources, with
 * initTitle setting up the shared activity's title bar for this screen.
 */
package com.torriza.client.fragment.home.appointment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.log.SysPrint;

/**
 * 电话预约
 * 
 */
public class FragmentAppointmentPhone extends MyBaseFragment implements View.OnClickListener {

	private View view;

	/**
	 * The view is inflated once and kept; on later calls it is detached from its old parent before
	 * being returned, because a view can have only one parent at a time.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appointment_phone, container, false);

			view.findViewById(R.id.btn_now).setOnClickListener(this);
		} else {
			removeFromParent(view);
		}
		return view;
	}

	@Override
	public void initTitle() {
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			mActivity.setTitle("电话预约");
			setLeftIsBack();
			mActivity.setRightVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_now:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + getString(R.string.hotline)));
			startActivity(intent);
			break;
		}
	}

}
