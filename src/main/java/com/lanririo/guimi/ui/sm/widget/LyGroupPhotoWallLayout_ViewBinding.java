/*
 * Binds LyGroupPhotoWallLayout's pager, label and indicator fields to their ids in the inflated
 * layout and clears them on unbind.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class LyGroupPhotoWallLayout_ViewBinding implements Unbinder {
  private LyGroupPhotoWallLayout target;

  /**
   * Each lookup throws if the view is missing or of another type, so these ids must exist in the
   * layout.
   */
  @UiThread
  public LyGroupPhotoWallLayout_ViewBinding(LyGroupPhotoWallLayout target, View source) {
    this.target = target;

    target.photoWallLayout = Utils.findRequiredViewAsType(source, R.id.photo_wall_layout, "field 'photoWallLayout'", ViewPager.class);
    target.activieTxt = Utils.findRequiredViewAsType(source, R.id.activie_txt, "field 'activieTxt'", TextView.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LyViewPagerIndicatorLyaout.class);
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LyGroupPhotoWallLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoWallLayout = null;
    target.activieTxt = null;
    target.indicatorLayout = null;
  }
}
