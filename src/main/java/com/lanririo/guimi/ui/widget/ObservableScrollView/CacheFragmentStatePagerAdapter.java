package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class CacheFragmentStatePagerAdapter extends
		FragmentStatePagerAdapter {

	/**
	 * Passes the FragmentManager that holds the pages to the superclass.
	 */
	protected CacheFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

}
