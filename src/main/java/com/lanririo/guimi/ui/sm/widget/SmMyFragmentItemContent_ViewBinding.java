/*
 * Fills SmMyFragmentItemContent's icon and title fields from its inflated layout, throwing an
 * exception that names the field if an id is missing or has the wrong type. unbind() clears both
 * fields and may run only once.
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

public class SmMyFragmentItemContent_ViewBinding implements Unbinder {
  private SmMyFragmentItemContent target;

  @UiThread
  public SmMyFragmentItemContent_ViewBinding(SmMyFragmentItemContent target, View view) {
    this.target = target;

    target.iconImg = Utils.findRequiredViewAsType(view, R.id.icon_img, "field 'iconImg'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmMyFragmentItemContent target = this.target;
    // A second unbind() fails fast, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImg = null;
    target.titleTxt = null;
  }
}
