/*
 * Reuses AdsPagerAdapter unchanged: the given views become the pages and are rebuilt on every
 * notifyDataSetChanged.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over the prebuilt pages of a profile's photo wall.
 */
public class PhotoWallViewPagerAdapter extends AdsPagerAdapter {

    public PhotoWallViewPagerAdapter(List<View> views) {
        super(views);
    }
}
