/*
 * Pages a ViewPager over a list of GiftArea views. The area for a position is added when the pager
 * asks for it and removed when that page is destroyed.
 */
package com.lanririo.guimi.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GiftAreaPagerAdapter extends PagerAdapter {
    private List<GiftArea> areas = new ArrayList<GiftArea>();

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Each page's key object is the area view itself, so an identity comparison matches them.
        return v == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(areas.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(areas.get(position));
        return areas.get(position);
    }
}
