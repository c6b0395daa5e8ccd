/*
 * Tab container whose root page is the appointment fragment, hosted in appoint_layout of
 * fragment_appoint_now. Its queue tag reuses the root class name.
 */
package com.torriza.client.fragment;

import android.support.v4.app.Fragment;

import com.torriza.client.R;
import com.torriza.client.fragment.home.appointment.FragmentAppointment;
import com.jalmebex.fragment.FragmentTab;

/**
 * 立即预约
 */
public class FragmentAppoinNow extends MyFragmentTab
{

	@Override
	public Class<? extends Fragment> getRootFragment()
	{
		// Only this tab sets addBackStack. It is assigned each time the root class is requested.
		addBackStack = true;
		return FragmentAppointment.class;
	}

	@Override
	public int getContainerViewResource()
	{
		return R.layout.fragment_appoint_now;
	}

	@Override
	public int getContainerViewId()
	{
		return R.id.appoint_layout;
	}

	@Override
	public FragmentTab getFragment()
	{
		return this;
	}

	@Override
	public String getQueueTag()
	{
		return FragmentAppointment.class.getName();
	}

}
