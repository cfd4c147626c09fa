/*
 * Connects the cart icon view to the activity's field when ButterKnife.bind runs, and clears it
 * again on unbind.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class StagingMallActivity_ViewBinding implements Unbinder {
  private StagingMallActivity target;

  @UiThread
  public StagingMallActivity_ViewBinding(StagingMallActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if the view is not an ImageView.
    target.asmImgShoppingCart = Utils.findRequiredViewAsType(source, R.id.asm_img_shopping_cart, "field 'asmImgShoppingCart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StagingMallActivity target = this.target;
    // A second unbind call throws, because target is set to null before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asmImgShoppingCart = null;
  }
}
