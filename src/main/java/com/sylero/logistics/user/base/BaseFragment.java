/*
 * Base fragment that keeps the attaching activity in mActivity and records the subclass's simple
 * class name in className.
 */
package com.sylero.logistics.user.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected String className = getClass().getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

}
