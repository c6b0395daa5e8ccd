/*
 * Bottom tab for the personal section. It gives FragmentMyMain as root, fragment_my with my_layout
 * as its container, and the root class name as queue tag, so changing the root means changing
 * both.
 */
package com.torriza.client.fragment;

import android.support.v4.app.Fragment;

import com.torriza.client.R;
import com.torriza.client.fragment.my.FragmentMyMain;
import com.jalmebex.fragment.FragmentTab;

public class FragmentMy extends MyFragmentTab
{

	@Override
	public Class<? extends Fragment> getRootFragment()
	{
		return FragmentMyMain.class;
	}

	@Override
	public int getContainerViewResource()
	{
		return R.layout.fragment_my;
	}

	@Override
	public int getContainerViewId()
	{
		return R.id.my_layout;
	}

	@Override
	public FragmentTab getFragment()
	{
		return this;
	}

	@Override
	public String getQueueTag()
	{
		return FragmentMyMain.class.getName();
	}

}
