/*
 * Finds SmNavigationView's five navigation items by id and stores them in its fields. It throws
 * with the field name if an id is missing or the view is not an SmBottomNavigationItemView. The
 * order of the lookups here has no effect on positions, because SmNavigationView builds its own
 * order afterwards. unbind() sets the five fields to null once and throws if called again.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmNavigationView_ViewBinding implements Unbinder {
  private SmNavigationView target;

  @UiThread
  public SmNavigationView_ViewBinding(SmNavigationView target, View view) {
    this.target = target;

    target.dsLayout = Utils.findRequiredViewAsType(view, R.id.ds_layout, "field 'dsLayout'", SmBottomNavigationItemView.class);
    target.fxLayout = Utils.findRequiredViewAsType(view, R.id.fx_layout, "field 'fxLayout'", SmBottomNavigationItemView.class);
    target.xxLayout = Utils.findRequiredViewAsType(view, R.id.xx_layout, "field 'xxLayout'", SmBottomNavigationItemView.class);
    target.myLayout = Utils.findRequiredViewAsType(view, R.id.my_layout, "field 'myLayout'", SmBottomNavigationItemView.class);
    target.vvLayout = Utils.findRequiredViewAsType(view, R.id.vv_layout, "field 'vvLayout'", SmBottomNavigationItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmNavigationView target = this.target;
    // target is null only after an earlier unbind(), so that state is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dsLayout = null;
    target.fxLayout = null;
    target.xxLayout = null;
    target.myLayout = null;
    target.vvLayout = null;
  }
}
