/*
 * Binding for SmAdView. The constructor looks up the pager, indicator and root layout by id and
 * assigns them to the target, and unbind nulls them. A lookup throws if its id is missing or holds
 * a view of another type.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmAdView_ViewBinding implements Unbinder {
  private SmAdView target;

  @UiThread
  public SmAdView_ViewBinding(SmAdView target, View source) {
    this.target = target;

    // All three lookups search within the source view passed in, not the whole window.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", SmPagerIndicator.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmAdView target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorLayout = null;
    target.rootLayout = null;
  }
}
