/*
 * Fills SmPersonTagView's three tag image fields from its inflated layout, throwing an exception
 * that names the field if an id is missing or is not an ImageView. unbind() clears all three
 * fields and may run only once.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmPersonTagView_ViewBinding implements Unbinder {
  private SmPersonTagView target;

  @UiThread
  public SmPersonTagView_ViewBinding(SmPersonTagView target, View view) {
    this.target = target;

    target.vipImg = Utils.findRequiredViewAsType(view, R.id.vip_img, "field 'vipImg'", ImageView.class);
    target.sexImg = Utils.findRequiredViewAsType(view, R.id.sex_img, "field 'sexImg'", ImageView.class);
    target.smImg = Utils.findRequiredViewAsType(view, R.id.sm_img, "field 'smImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPersonTagView target = this.target;
    // target is null only after an earlier unbind(), so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipImg = null;
    target.sexImg = null;
    target.smImg = null;
  }
}
