/*
 * Binds the label tip text and the label list of a SmFiterLableView to views found under a given
 * root view, and clears both fields on unbind. The constructor fills the fields, and unbind may
 * run only once.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmFiterLableView_ViewBinding implements Unbinder {
  private SmFiterLableView target;

  @UiThread
  public SmFiterLableView_ViewBinding(SmFiterLableView target, View view) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted field name goes into
    // that error message.
    target.labelTipTxt = Utils.findRequiredViewAsType(view, R.id.label_tip_txt, "field 'labelTipTxt'", TextView.class);
    target.lableListView = Utils.findRequiredViewAsType(view, R.id.lable_list_view, "field 'lableListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFiterLableView target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTipTxt = null;
    target.lableListView = null;
  }
}
