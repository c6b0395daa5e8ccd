package com.jalmebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {
	/** Tag of the screen shown last, which the activity hands its results to. */
	public static String curFragmentTag;

	/**
	 * Shows a new screen of the given class in containerId, on the back stack under its tag (the
	 * class name when tag is null).
	 */
	public static Fragment turnToFragment(FragmentManager manager, Class<? extends Fragment> fragmentClass, String tag,
			int containerId, Bundle args) {
		if (tag == null) {
			tag = fragmentClass.getName();
		}
		Fragment fragment;
		try {
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.setArguments(args);
		manager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		curFragmentTag = tag;
		return fragment;
	}
}
