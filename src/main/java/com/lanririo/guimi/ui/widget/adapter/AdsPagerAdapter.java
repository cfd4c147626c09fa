/*
 * Serves a caller-owned list of ready-made views to a ViewPager, and each page object is the view
 * itself. A page's view is added to the container when the pager asks for it and removed when the
 * pager lets it go. getItemPosition answers POSITION_NONE for every page, so each
 * notifyDataSetChanged makes the pager drop all pages and re-add them from the current list.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over prebuilt page views (advertisement and picture banners); the list is shared with
 * the caller, which adds or clears views and then calls notifyDataSetChanged.
 */
public class AdsPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public AdsPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent would make addView throw IllegalStateException, so it is
        // detached from its old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the view list changes.
        return POSITION_NONE;
    }
}
