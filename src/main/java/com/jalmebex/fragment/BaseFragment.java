package com.jalmebex.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalmebex.BaseActivity;

/**
 * Screen shown inside a tab's container. mFragmentManager is the manager of the screens: the child
 * manager of the tab that holds this one (also for the pages inside a screen), or the activity's
 * when no tab holds it. back() pops a screen off its back stack.
 */
public class BaseFragment extends Fragment {

	/** 系统返回键监听 */
	public interface OnBackListener {
		void onBack();
	}

	protected BaseActivity mActivity;
	protected FragmentManager mFragmentManager;
	/** Set by a screen once it has been left, so late replies no longer touch it. */
	protected boolean mIsBacked = false;
	private OnBackListener onBackListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseActivity) {
			mActivity = (BaseActivity) activity;
		}
		Fragment top = this;
		while (top.getParentFragment() != null && !(top.getParentFragment() instanceof FragmentTab)) {
			top = top.getParentFragment();
		}
		mFragmentManager = top.getParentFragment() != null ? top.getParentFragment().getChildFragmentManager()
				: top.getFragmentManager();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isShown()) {
			if (getParentFragment() instanceof FragmentTab) {
				FragmentUtil.curFragmentTag = getTag();
			}
			initTitle();
		}
	}

	/** False while this screen or a tab that holds it is hidden. */
	public boolean isShown() {
		for (Fragment f = this; f != null; f = f.getParentFragment()) {
			if (f.isHidden()) {
				return false;
			}
		}
		return true;
	}

	/** Sets the activity's title bar for this screen; called whenever the screen comes to front. */
	public void initTitle() {
	}

	public void setOnBackListener(OnBackListener listener) {
		onBackListener = listener;
	}

	public OnBackListener getOnBackListener() {
		return onBackListener;
	}

	/** 返回上一个fragment; false when there is none to go back to. */
	public boolean back() {
		if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0) {
			mFragmentManager.popBackStack();
			return true;
		}
		return false;
	}

	public void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
