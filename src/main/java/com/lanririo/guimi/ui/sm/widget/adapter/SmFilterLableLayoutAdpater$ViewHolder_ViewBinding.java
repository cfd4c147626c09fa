/*
 * Wires and releases the SmFiterLableView of SmFilterLableLayoutAdpater.ViewHolder.
 * ButterKnife.bind in that holder's constructor reaches this class by name and runs the
 * constructor, and unbind clears the reference.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmFiterLableView;

public class SmFilterLableLayoutAdpater$ViewHolder_ViewBinding implements Unbinder {
  private SmFilterLableLayoutAdpater.ViewHolder target;

  @UiThread
  public SmFilterLableLayoutAdpater$ViewHolder_ViewBinding(SmFilterLableLayoutAdpater.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with this id, or if that view is not a SmFiterLableView.
    target.layoutFilterLable = Utils.findRequiredViewAsType(source, R.id.layout_filter_lable, "field 'layoutFilterLable'", SmFiterLableView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFilterLableLayoutAdpater.ViewHolder target = this.target;
    // Nulling target after this check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFilterLable = null;
  }
}
