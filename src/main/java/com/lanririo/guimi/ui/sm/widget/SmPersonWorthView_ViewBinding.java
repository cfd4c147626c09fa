/*
 * Connects SmPersonWorthView's two TextView fields to the views with ids wealth_txt and charm_txt
 * in the inflated layout, and clears them again on unbind.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmPersonWorthView_ViewBinding implements Unbinder {
  private SmPersonWorthView target;

  @UiThread
  public SmPersonWorthView_ViewBinding(SmPersonWorthView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a TextView, and the
    // field name is used in that error message.
    target.wealthTxt = Utils.findRequiredViewAsType(source, R.id.wealth_txt, "field 'wealthTxt'", TextView.class);
    target.charmTxt = Utils.findRequiredViewAsType(source, R.id.charm_txt, "field 'charmTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPersonWorthView target = this.target;
    // unbind may run only once, because target is set to null on the first call and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wealthTxt = null;
    target.charmTxt = null;
  }
}
