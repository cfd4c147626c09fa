/*
 * Assigns SmModifyPersonInfoActivity's three ViewStub fields from the layout, failing with the
 * quoted description if any id is missing; no click listeners are set. unbind nulls the fields and
 * throws if it is called a second time.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmModifyPersonInfoActivity_ViewBinding implements Unbinder {
  private SmModifyPersonInfoActivity target;

  @UiThread
  public SmModifyPersonInfoActivity_ViewBinding(SmModifyPersonInfoActivity target, View source) {
    this.target = target;

    // The activity binds these stubs before ARouter injection and init run, so whichever one
    // initLayout inflates is already available.
    target.stubWxLayout = Utils.findRequiredViewAsType(source, R.id.stub_wx_layout, "field 'stubWxLayout'", ViewStub.class);
    target.stubQqLayout = Utils.findRequiredViewAsType(source, R.id.stub_qq_layout, "field 'stubQqLayout'", ViewStub.class);
    target.stubSmLayout = Utils.findRequiredViewAsType(source, R.id.stub_sm_layout, "field 'stubSmLayout'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmModifyPersonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stubWxLayout = null;
    target.stubQqLayout = null;
    target.stubSmLayout = null;
  }
}
