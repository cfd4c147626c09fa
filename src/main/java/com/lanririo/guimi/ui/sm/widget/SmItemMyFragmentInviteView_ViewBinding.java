/*
 * Finds the two content TextViews of a SmItemMyFragmentInviteView under the given root view and
 * stores them in its fields. unbind sets them to null and drops the reference to the target.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmItemMyFragmentInviteView_ViewBinding implements Unbinder {
  private SmItemMyFragmentInviteView target;

  @UiThread
  public SmItemMyFragmentInviteView_ViewBinding(SmItemMyFragmentInviteView target, View view) {
    this.target = target;

    // A missing or wrongly typed view fails at once, and the error names the field.
    target.contentTxt1 = Utils.findRequiredViewAsType(view, R.id.content_txt_1, "field 'contentTxt1'", TextView.class);
    target.contentTxt2 = Utils.findRequiredViewAsType(view, R.id.content_txt_2, "field 'contentTxt2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmItemMyFragmentInviteView target = this.target;
    // A second unbind is rejected, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTxt1 = null;
    target.contentTxt2 = null;
  }
}
