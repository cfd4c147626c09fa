/*
 * Connects an SmMessageHistoryHeaderView to the views of its inflated layout. The constructor
 * finds three required child views by id, stores them in the target's fields, and routes clicks on
 * the cancle_img view to target.onViewClicked() through a debouncing listener. unbind() reverses
 * this only once: it clears the fields and the listener, and it throws if called again.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmMessageHistoryHeaderView_ViewBinding implements Unbinder {
  private SmMessageHistoryHeaderView target;

  /**
   * Only a click handler is bound to this view, so the binding keeps its own reference to it for
   * unbind() to detach.
   */
  private View cancelImgView;

  @UiThread
  public SmMessageHistoryHeaderView_ViewBinding(SmMessageHistoryHeaderView target, View view) {
    this.target = target;

    View view2;
    target.listView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.refreshImg = Utils.findRequiredViewAsType(view, R.id.refresh_img, "field 'refreshImg'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    view2 = Utils.findRequiredView(view, R.id.cancle_img, "method 'onViewClicked'");
    cancelImgView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmMessageHistoryHeaderView target = this.target;
    // target serves as the bound flag, because the first unbind() sets it to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshImg = null;
    target.rootLayout = null;

    // Removing the listener stops a late click from calling onViewClicked() on a target whose
    // fields are now null.
    cancelImgView.setOnClickListener(null);
    cancelImgView = null;
  }
}
