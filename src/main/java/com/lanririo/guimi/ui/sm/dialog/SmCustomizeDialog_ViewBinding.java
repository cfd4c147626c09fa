/*
 * Connects a SmCustomizeDialog to its layout by filling its title, content and two button fields
 * from the source view, and clears them again in unbind. Every lookup is required, so a missing
 * view, or one of the wrong type, fails at bind time and names the field. No click listeners are
 * set here; the dialog attaches its own in onCreate.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmCustomizeDialog_ViewBinding implements Unbinder {
  private SmCustomizeDialog target;

  @UiThread
  public SmCustomizeDialog_ViewBinding(SmCustomizeDialog target, View source) {
    this.target = target;

    target.baseTitle = Utils.findRequiredViewAsType(source, R.id.base_title, "field 'baseTitle'", TextView.class);
    target.baseContent = Utils.findRequiredViewAsType(source, R.id.base_content, "field 'baseContent'", TextView.class);
    target.baseLeftBtn = Utils.findRequiredViewAsType(source, R.id.base_left_btn, "field 'baseLeftBtn'", Button.class);
    target.baseRightBtn = Utils.findRequiredViewAsType(source, R.id.base_right_btn, "field 'baseRightBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmCustomizeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseTitle = null;
    target.baseContent = null;
    target.baseLeftBtn = null;
    target.baseRightBtn = null;
  }
}
