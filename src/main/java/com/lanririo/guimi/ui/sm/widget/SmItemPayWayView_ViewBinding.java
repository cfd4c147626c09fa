/*
 * Finds the payment icon and the label of a SmItemPayWayView under the given root view and stores
 * them in its fields. unbind sets both to null and drops the target.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmItemPayWayView_ViewBinding implements Unbinder {
  private SmItemPayWayView target;

  @UiThread
  public SmItemPayWayView_ViewBinding(SmItemPayWayView target, View view) {
    this.target = target;

    // The field img is bound to the pay_img id, so the field name and the id differ; a missing id
    // fails here, and the error names the field.
    target.img = Utils.findRequiredViewAsType(view, R.id.pay_img, "field 'img'", ImageView.class);
    target.descTxt = Utils.findRequiredViewAsType(view, R.id.desc_txt, "field 'descTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmItemPayWayView target = this.target;
    // Rejects a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.descTxt = null;
  }
}
