/*
 * Assigns LayoutGroupAttributeLayout's two TextView fields from views found by id under source and
 * clears them on unbind. No click listeners are installed, so the only state kept is the target
 * reference.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class LayoutGroupAttributeLayout_ViewBinding implements Unbinder {
  private LayoutGroupAttributeLayout target;

  @UiThread
  public LayoutGroupAttributeLayout_ViewBinding(LayoutGroupAttributeLayout target, View source) {
    this.target = target;

    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LayoutGroupAttributeLayout target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTxt = null;
    target.descTxt = null;
  }
}
