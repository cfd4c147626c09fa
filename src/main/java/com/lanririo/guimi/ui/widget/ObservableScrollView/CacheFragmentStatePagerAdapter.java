package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class CacheFragmentStatePagerAdapter extends
		FragmentStatePagerAdapter {

	/**
	 * Passes null as the FragmentManager to the superclass.
	 */
	protected CacheFragmentStatePagerAdapter() {
		super(null);
	}

}
