/*
 * Abstract tab base that adds back(boolean). It pops the tab's stack through FragmentTab.back()
 * and then shows or hides MainActivity's bottom bar. The no-arg back() just defers to the parent.
 */
package com.torriza.client.fragment;

import com.torriza.client.MainActivity;
import com.jalmebex.fragment.FragmentTab;

public abstract class MyFragmentTab extends FragmentTab
{
	@Override
	public boolean back()
	{
		return super.back();
	}
	
	/**
	 * 返回上一个fragment，并按showBottomView显示或隐藏底部栏
	 * */
	public void back(boolean showBottomView)
	{
		super.back();
		if(getActivity() instanceof MainActivity)
		{
			if(showBottomView)
				((MainActivity)getActivity()).showBottomView();
			else
				((MainActivity)getActivity()).hideBottomView();
		}
	}
}
