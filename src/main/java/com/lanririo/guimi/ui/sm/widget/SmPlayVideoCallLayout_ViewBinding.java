/*
 * Connects SmPlayVideoCallLayout's img and descTxt fields to the views with ids img and desc_txt,
 * and nulls them on unbind.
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

public class SmPlayVideoCallLayout_ViewBinding implements Unbinder {
  private SmPlayVideoCallLayout target;

  @UiThread
  public SmPlayVideoCallLayout_ViewBinding(SmPlayVideoCallLayout target, View source) {
    this.target = target;

    // The lookups throw if a view is missing or has the wrong type, so a layout change shows up at
    // bind time and not as a later null.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPlayVideoCallLayout target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.descTxt = null;
  }
}
