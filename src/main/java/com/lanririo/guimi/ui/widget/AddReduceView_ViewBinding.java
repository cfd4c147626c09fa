/*
 * Connects AddReduceView's minus button, number field and plus button to the views with matching
 * ids under the given root, typed as TextView, EditText and TextView. unbind clears all three
 * references. Calling it twice throws, because the target is already null.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class AddReduceView_ViewBinding implements Unbinder {
  private AddReduceView target;

  @UiThread
  public AddReduceView_ViewBinding(AddReduceView target, View source) {
    this.target = target;

    target.vasReduceBtn = Utils.findRequiredViewAsType(source, R.id.vas_reduce_btn, "field 'vasReduceBtn'", TextView.class);
    target.vasNumBtn = Utils.findRequiredViewAsType(source, R.id.vas_num_btn, "field 'vasNumBtn'", EditText.class);
    target.vasAddBtn = Utils.findRequiredViewAsType(source, R.id.vas_add_btn, "field 'vasAddBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddReduceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vasReduceBtn = null;
    target.vasNumBtn = null;
    target.vasAddBtn = null;
  }
}
