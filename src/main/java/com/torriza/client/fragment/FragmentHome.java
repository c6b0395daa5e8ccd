/*
 * Bottom tab for the home section. It names FragmentHomeMain as root page, the layout and
 * container view the base FragmentTab hosts it in, and a queue tag equal to the root class name,
 * so tag and root stay matched.
 */
package com.torriza.client.fragment;

import android.support.v4.app.Fragment;

import com.torriza.client.R;
import com.torriza.client.fragment.home.FragmentHomeMain;
import com.jalmebex.fragment.FragmentTab;

public class FragmentHome extends MyFragmentTab
{

	@Override
	public Class<? extends Fragment> getRootFragment()
	{
		return FragmentHomeMain.class;
	}

	@Override
	public int getContainerViewResource()
	{
		return R.layout.fragment_home;
	}

	@Override
	public int getContainerViewId()
	{
		return R.id.home_layout;
	}

	@Override
	public FragmentTab getFragment()
	{
		return this;
	}

	@Override
	public String getQueueTag()
	{
		return FragmentHomeMain.class.getName();
	}

}
