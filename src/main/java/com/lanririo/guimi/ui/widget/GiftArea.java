/*
 * Lays out up to nine gifts as three rows of three GiftView cells from one inflated layout.
 * initView collects the cells in a fixed order. setData shows or hides the second and third rows
 * based on the gift count, then fills cells in that order, giving each a width of one third of the
 * area.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftArea extends LinearLayout {
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;

    private GiftView giftView1;
    private GiftView giftView2;
    private GiftView giftView3;

    private GiftView giftView4;
    private GiftView giftView5;
    private GiftView giftView6;

    private GiftView giftView7;
    private GiftView giftView8;
    private GiftView giftView9;

    /**
     * Cells in index order 1 to 9. setData binds gift i to index i, so gifts must be non-null and
     * hold at most nine entries.
     */
    private List<GiftView> giftViews;

    public GiftArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftArea(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_gift_area, this);
        giftView1 = (GiftView) findViewById(R.id.vga_giftview_1);
        giftView2 = (GiftView) findViewById(R.id.vga_giftview_2);
        giftView3 = (GiftView) findViewById(R.id.vga_giftview_3);
        giftView4 = (GiftView) findViewById(R.id.vga_giftview_4);
        giftView5 = (GiftView) findViewById(R.id.vga_giftview_5);
        giftView6 = (GiftView) findViewById(R.id.vga_giftview_6);
        giftView7 = (GiftView) findViewById(R.id.vga_giftview_7);
        giftView8 = (GiftView) findViewById(R.id.vga_giftview_8);
        giftView9 = (GiftView) findViewById(R.id.vga_giftview_9);

        secondLayout = (LinearLayout) findViewById(R.id.vga_layout_second);
        thirdLayout = (LinearLayout) findViewById(R.id.vga_layout_third);

        giftViews = new ArrayList<>();
        giftViews.add(giftView1);
        giftViews.add(giftView2);
        giftViews.add(giftView3);
        giftViews.add(giftView4);
        giftViews.add(giftView5);
        giftViews.add(giftView6);
        giftViews.add(giftView7);
        giftViews.add(giftView8);
        giftViews.add(giftView9);
    }

    public void setData(List<Gift> gifts, boolean isFirstPage, int giftAreaWidth) {
        if (gifts.size() > 6) {
            thirdLayout.setVisibility(View.VISIBLE);
        } else {
            // On the first page, unused rows collapse. On later pages they stay invisible but keep
            // their space, so those pages keep the full three-row height.
            thirdLayout.setVisibility(isFirstPage ? View.GONE : View.INVISIBLE);
        }
        // Row two appears from four gifts and row three from seven, so five gifts show two rows.
        if (gifts.size() > 3) {
            secondLayout.setVisibility(View.VISIBLE);
        } else {
            secondLayout.setVisibility(isFirstPage ? View.GONE : View.INVISIBLE);
        }

        // Integer division: an area 1000 px wide gives cells 333 px wide.
        int giftWidth = giftAreaWidth / 3;
        Log.d("sss", "giftView width = " + giftWidth);
        // Only cells that receive a gift are made visible and bound. The loop leaves the remaining
        // cells as they are.
        for (int i = 0; i < gifts.size(); i++) {
            giftViews.get(i).setVisibility(View.VISIBLE);
            giftViews.get(i).setData(gifts.get(i), giftWidth);
        }
    }
}
