/*
 * Bottom tab for orders. FragmentOrderMain is the root, hosted in order_layout of fragment_order.
 * The queue tag is the root's class name, so a renamed root stays consistent with its tag
 * automatically.
 */
package com.torriza.client.fragment;

import android.support.v4.app.Fragment;

import com.torriza.client.R;
import com.torriza.client.fragment.order.FragmentOrderMain;
import com.jalmebex.fragment.FragmentTab;

public class FragmentOrder extends MyFragmentTab
{

	@Override
	public Class<? extends Fragment> getRootFragment()
	{
		return FragmentOrderMain.class;
	}

	@Override
	public int getContainerViewResource()
	{
		return R.layout.fragment_order;
	}

	@Override
	public int getContainerViewId()
	{
		return R.id.order_layout;
	}

	@Override
	public FragmentTab getFragment()
	{
		return this;
	}

	@Override
	public String getQueueTag()
	{
		return FragmentOrderMain.class.getName();
	}

}
