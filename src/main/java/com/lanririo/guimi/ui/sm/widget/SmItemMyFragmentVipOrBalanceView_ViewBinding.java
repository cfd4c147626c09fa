/*
 * Finds the icon, title, description and root container of a SmItemMyFragmentVipOrBalanceView
 * under the given root view and assigns them to its fields in that order. unbind clears all four
 * fields and the target reference.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmItemMyFragmentVipOrBalanceView_ViewBinding implements Unbinder {
  private SmItemMyFragmentVipOrBalanceView target;

  @UiThread
  public SmItemMyFragmentVipOrBalanceView_ViewBinding(SmItemMyFragmentVipOrBalanceView target, View view) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, so a layout that
    // lacks any of these ids fails at bind time. The quoted string names the field in that error.
    target.imgView = Utils.findRequiredViewAsType(view, R.id.img_view, "field 'imgView'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(view, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(view, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmItemMyFragmentVipOrBalanceView target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgView = null;
    target.titleTxt = null;
    target.descTxt = null;
    target.rootLayout = null;
  }
}
