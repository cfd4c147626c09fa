/*
 * Displays a swipeable wall of photos in a ViewPager whose adapter reads the shared photoUrls
 * list, with an indicator that follows the pager. Either setData overload replaces the list's
 * contents, notifies the adapter, and then tells the indicator that the data changed. Page views
 * are inflated once per position and kept in a cache. Each time a page is shown, its hierarchy and
 * image controller are rebuilt for the current URL.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

import java.util.ArrayList;
import java.util.List;

public class LyGroupPhotoWallLayout extends FrameLayout {
    @BindView(R.id.photo_wall_layout)
    ViewPager photoWallLayout;
    @BindView(R.id.activie_txt)
    TextView activieTxt;
    @BindView(R.id.indicator_layout)
    LyViewPagerIndicatorLyaout indicatorLayout;

    private PhotoWallAdapter adapter;

    /**
     * A single list owned here and read directly by the adapter; setData only changes it in place
     * and never replaces the reference.
     */
    private List<String> photoUrls = new ArrayList<>();

    public LyGroupPhotoWallLayout(@NonNull Context context) {
        this(context, null);
    }

    public LyGroupPhotoWallLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyGroupPhotoWallLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * The activity label is always hidden; the indicator is shown and tied to the pager after the
     * adapter is set.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ly_layout_photo_wall, this, true);
        ButterKnife.bind(this);

        activieTxt.setVisibility(GONE);
        adapter = new PhotoWallAdapter();
        photoWallLayout.setAdapter(adapter);
        indicatorLayout.setVisibility(VISIBLE);
        indicatorLayout.setLinkViewPager(photoWallLayout);
    }

    /**
     * Replaces the list with exactly one entry, so the pager shows one page; a null URL is stored
     * as it is.
     */
    public void setData(String photoUrl) {
        photoUrls.clear();
        photoUrls.add(photoUrl);

        adapter.notifyDataSetChanged();
        indicatorLayout.linkViiewDataChange();
    }

    /**
     * Copies the given URLs in, so later changes to the caller's list do not reach the pager until
     * setData is called again.
     */
    public void setData(List<String> photoUrls) {
        this.photoUrls.clear();
        this.photoUrls.addAll(photoUrls);

        adapter.notifyDataSetChanged();
        indicatorLayout.linkViiewDataChange();
    }

    private class PhotoWallAdapter extends PagerAdapter {

        /**
         * Keyed by page position and never cleared, so a view inflated for a position is reused
         * for every later page at that position, even after setData.
         */
        SparseArray<XAADraweeView> views = new SparseArray<>();

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            XAADraweeView iv;
            if (views.get(position) == null) {
                iv = (XAADraweeView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.view_head_image, container, false);
                views.put(position, iv);
            } else {
                iv = views.get(position);
            }
            // A cached view is added back to the container; destroyItem removes it from the
            // container but leaves it in the cache.
            container.addView(iv);
            // Passing the old controller lets Fresco reuse it when the view already has one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(photoUrls.get(position)))
                    .setOldController(iv.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(iv.getResources());
            // FOCUS_CROP with a focus point of (0,0) crops so the photo's top-left corner stays
            // visible; the placeholder uses CENTER_CROP instead.
            builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            builder.setActualImageFocusPoint(new PointF(0, 0));
            builder.setPlaceholderImage(iv.getResources().getDrawable(R.drawable.user_default_photo),
                    ScalingUtils.ScaleType.CENTER_CROP);
            iv.setHierarchy(builder.build());
            iv.setController(controller);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // recreate every page when the data changes
            return PagerAdapter.POSITION_NONE;
        }
    }
}
