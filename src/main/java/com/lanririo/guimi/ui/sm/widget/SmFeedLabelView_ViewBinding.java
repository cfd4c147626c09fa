/*
 * Butter Knife binding that looks up the required feed_list_view RecyclerView in source and stores
 * it in SmFeedLabelView.feedListView; unbind clears that field.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmFeedLabelView_ViewBinding implements Unbinder {
  private SmFeedLabelView target;

  @UiThread
  public SmFeedLabelView_ViewBinding(SmFeedLabelView target, View source) {
    this.target = target;

    target.feedListView = Utils.findRequiredViewAsType(source, R.id.feed_list_view, "field 'feedListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFeedLabelView target = this.target;
    // Nulling target before the field makes a second unbind fail fast with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedListView = null;
  }
}
