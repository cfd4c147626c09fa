/*
 * Butter Knife binding for the label row holder: it finds the required lable_txt TextView in the
 * row view and stores it in lableTxt, and unbind clears that field again.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmFilterLableAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmFilterLableAdapter.ViewHolder target;

  @UiThread
  public SmFilterLableAdapter$ViewHolder_ViewBinding(SmFilterLableAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.lableTxt = Utils.findRequiredViewAsType(source, R.id.lable_txt, "field 'lableTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFilterLableAdapter.ViewHolder target = this.target;
    // Nulling target first turns any repeat unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lableTxt = null;
  }
}
