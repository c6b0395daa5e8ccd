/*
 * Shared base for app fragments. It supplies helpers that reach the hosting activity to toggle the
 * bottom bar, progress bar and progress dialog, each doing nothing when the host is not the needed
 * type. It also wires the title bar's left button to back() and keeps one optional data-refresh
 * callback for subclasses to invoke.
 */
package com.torriza.client.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torriza.client.MainActivity;
import com.torriza.client.MyBaseActivity;
import com.jalmebex.BaseActivity;
import com.jalmebex.fragment.BaseFragment;

public class MyBaseFragment extends BaseFragment
{
	protected FragmentTransaction transaction;
	protected OnDataRefreshListener dataRefreshListener;
	
	public void showBottomView()
	{
		if(mActivity instanceof MainActivity)
		{
			((MainActivity)mActivity).showBottomView();
		}
	}
	
	public void hideBottomView()
	{
		if(mActivity instanceof MainActivity)
		{
			((MainActivity)mActivity).hideBottomView();
		}
	}
	
	/**
	 * mActivity already has showProgressBar, so the instanceof check mostly skips a null host,
	 * because instanceof is false for null.
	 */
	public void showProgressBar()
	{
		if(mActivity instanceof BaseActivity)
		{
			mActivity.showProgressBar();
		}
	}
	
	public void dismissProgressBar()
	{
		if(mActivity instanceof BaseActivity)
		{
			mActivity.hideProgressBar();
		}
	}
	
	/**
	 * Uses getActivity() rather than mActivity, and needs the host to be a MyBaseActivity for the
	 * dialog to appear.
	 */
	public void showProgressDialog()
	{
		if(getActivity() instanceof MyBaseActivity)
		{
			((MyBaseActivity)getActivity()).showDialog();
		}
	}
	
	public void dismissProgressDialog()
	{
		if(getActivity() instanceof MyBaseActivity)
		{
			((MyBaseActivity)getActivity()).dismissDialog();
		}
	}
	
	/**
	 * Unlike the helpers above, there is no type or null check here: a null mActivity throws
	 * NullPointerException.
	 */
	public void setLeftIsBack()
	{
		mActivity.setLeftIsBack();
		mActivity.setOnLeftClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
	}
	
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
		// The bar is switched after the pop, so the show/hide choice applies to the fragment now
		// on top. Outside MainActivity only the pop happens.
		super.back();
		if(getActivity() instanceof MainActivity)
		{
			if(showBottomView)
				((MainActivity)getActivity()).showBottomView();
			else
				((MainActivity)getActivity()).hideBottomView();
		}
	}
	
	/**
	 * Holds a single listener: a later call replaces the earlier one, and passing null clears it.
	 */
	public void setOnDataRefreshListener(OnDataRefreshListener dataRefreshListener)
	{
		this.dataRefreshListener = dataRefreshListener;
	}
	
	/**
	 * 数据刷新监听
	 * */
	public interface OnDataRefreshListener
	{
		public void refreshData();
	}
}
