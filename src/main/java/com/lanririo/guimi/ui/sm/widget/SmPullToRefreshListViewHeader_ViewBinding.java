/*
 * Fills the header's two @BindView fields from its inflated view tree and nulls them again on
 * unbind; ButterKnife.bind on the header resolves to this class by name.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.CircleProgressBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmPullToRefreshListViewHeader_ViewBinding implements Unbinder {
  private SmPullToRefreshListViewHeader target;

  @UiThread
  public SmPullToRefreshListViewHeader_ViewBinding(SmPullToRefreshListViewHeader target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.dhCircleBar = Utils.findRequiredViewAsType(source, R.id.dh_circle_bar, "field 'dhCircleBar'", CircleProgressBar.class);
    target.dhAnimationImg = Utils.findRequiredViewAsType(source, R.id.dh_animation_img, "field 'dhAnimationImg'", XAADraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPullToRefreshListViewHeader target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dhCircleBar = null;
    target.dhAnimationImg = null;
  }
}
