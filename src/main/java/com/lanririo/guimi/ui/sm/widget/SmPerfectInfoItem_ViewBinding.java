/*
 * Fills SmPerfectInfoItem's label and input fields from its inflated layout, throwing an exception
 * that names the field if an id is missing or has the wrong type. unbind() clears both fields and
 * may run only once.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmPerfectInfoItem_ViewBinding implements Unbinder {
  private SmPerfectInfoItem target;

  @UiThread
  public SmPerfectInfoItem_ViewBinding(SmPerfectInfoItem target, View view) {
    this.target = target;

    target.descTxt = Utils.findRequiredViewAsType(view, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.inputEditText = Utils.findRequiredViewAsType(view, R.id.input_edit_text, "field 'inputEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPerfectInfoItem target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTxt = null;
    target.inputEditText = null;
  }
}
