/*
 * Entry screen with two buttons: one opens the appointment form, the other the phone appointment
 * screen, each shown in home_layout.
 */
package com.torriza.client.fragment.home.appointment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;

public class FragmentAppointmentFirst extends MyBaseFragment implements View.OnClickListener {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appointment_first, container, false);
			view.findViewById(R.id.btn_appointment).setOnClickListener(this);
			view.findViewById(R.id.btn_phone).setOnClickListener(this);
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
			mActivity.setTitle("马上预约");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null when nothing should open, which the check below uses to skip navigation.
		Class<? extends Fragment> fragmntClass = null;
		switch (v.getId()) {
		case R.id.btn_appointment:
			// The form opens only when hasLogin returns true; otherwise fragmntClass stays null
			// and nothing happens.
			if(MyApplication.hasLogin(mActivity)){
				fragmntClass = FragmentAppointment.class;
			}
			break;
		case R.id.btn_phone:
			fragmntClass = FragmentAppointmentPhone.class;
			break;
		default:
			break;
		}
		if (fragmntClass != null) {
			// The fragment's class name is passed as its tag, while the confirm screen passes null
			// for its result screens.
			FragmentUtil.turnToFragment(mFragmentManager, fragmntClass, fragmntClass.getName(), R.id.home_layout, null);
		}
	}
}
