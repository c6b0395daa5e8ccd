package com.jalmebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab: it shows getRootFragment() in getContainerViewId() of its own layout, and the screens
 * turned to from there on its child manager's back stack.
 */
public abstract class FragmentTab extends BaseFragment {
	/** Whether the root screen itself goes on the back stack. */
	protected boolean addBackStack = false;

	public abstract Class<? extends Fragment> getRootFragment();

	public abstract int getContainerViewResource();

	public abstract int getContainerViewId();

	public abstract FragmentTab getFragment();

	public abstract String getQueueTag();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getContainerViewResource(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentManager manager = getChildFragmentManager();
		if (manager.findFragmentById(getContainerViewId()) == null) {
			Class<? extends Fragment> root = getRootFragment();
			if (addBackStack) {
				FragmentUtil.turnToFragment(manager, root, getQueueTag(), getContainerViewId(), null);
			} else {
				try {
					manager.beginTransaction().add(getContainerViewId(), root.newInstance(), getQueueTag())
							.commitAllowingStateLoss();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** The screen shown in the container now. */
	public Fragment getCurrentFragment() {
		return getChildFragmentManager().findFragmentById(getContainerViewId());
	}

	/** Hands back to the shown screen's listener, else pops it; false when only the root is left. */
	@Override
	public boolean back() {
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment && ((BaseFragment) current).getOnBackListener() != null) {
			((BaseFragment) current).getOnBackListener().onBack();
			return true;
		}
		FragmentManager manager = getChildFragmentManager();
		if (manager.getBackStackEntryCount() > (addBackStack ? 1 : 0)) {
			manager.popBackStack();
			return true;
		}
		return false;
	}

	/** Pops every screen above the root. */
	public void toHomeFragment() {
		FragmentManager manager = getChildFragmentManager();
		if (addBackStack) {
			manager.popBackStackImmediate(getQueueTag(), 0);
		} else {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/** Lets the shown screen set the title bar. */
	public void setTitle() {
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment) {
			FragmentUtil.curFragmentTag = current.getTag();
			((BaseFragment) current).initTitle();
		}
	}
}
