/*
 * One object serves as both pager callbacks. transformPage scales each page by its distance from
 * the centre. onPageScrolled shifts elevation from the card being left to the card arriving, in
 * proportion to the scroll offset. The constructor registers the page change listener, but the
 * caller must still install this object as the pager's page transformer.
 */
package com.lanririo.guimi;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.lanririo.guimi.ui.widget.adapter.CardAdapter;

/**
 * Card pager effect: the card in front is raised and full size, its neighbours smaller and lower,
 * changing smoothly while the pager scrolls. It keeps the page in front (currentPosition) and asks
 * for more cards when the last one comes to the front.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    /**
     * The front card's elevation is eight times the adapter's base elevation.
     */
    private static final float MAX_ELEVATION_FACTOR = 8;
    private static final float SCALE = 0.1f;

    public interface OnLoadingListener {
        void onLoasding();
    }

    public int currentPosition = 0;

    private final CardAdapter adapter;
    private OnLoadingListener onLoadingListener;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnloadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    /**
     * The page in front is full size; one page away it is SCALE smaller.
     */
    @Override
    public void transformPage(View page, float position) {
        // Position 0 gives 1.1, 0.5 gives 1.05, and any page one page away or further gives 1.0.
        float scale = 1 + SCALE * (1 - Math.min(1f, Math.abs(position)));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = adapter.getBaseElevation();
        // A position past the adapter's count has no card to update.
        if (position >= adapter.getCount()) {
            return;
        }
        CardView current = adapter.getCardViewAt(position);
        if (current != null) {
            // At offset 0 the card gets 8 × base; at offset 0.5 it gets 4.5 × base, so base 2
            // gives 9.
            current.setCardElevation(baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * (1 - positionOffset));
        }
        if (position + 1 < adapter.getCount()) {
            CardView next = adapter.getCardViewAt(position + 1);
            if (next != null) {
                // Mirrors the line above, so both cards reach 4.5 × base when the offset crosses
                // 0.5.
                next.setCardElevation(baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // With 10 cards, selecting position 9 asks for more; with no cards, count - 1 is -1 and no
        // position matches.
        if (position == adapter.getCount() - 1 && onLoadingListener != null) {
            onLoadingListener.onLoasding();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
