/*
 * Binds SmPerCertificationActivity's certification button and image view from the layout and
 * routes debounced button clicks to onViewClicked. unbind clears both fields and the listener, and
 * it may be called only once.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmPerCertificationActivity_ViewBinding implements Unbinder {
  private SmPerCertificationActivity target;

  private View certificationBtnView;

  @UiThread
  public SmPerCertificationActivity_ViewBinding(final SmPerCertificationActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with the quoted description if certification_btn is missing. The same view
    // serves as the field and as the click source, and it is kept in certificationBtnView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.certification_btn, "field 'certificationBtn' and method 'onViewClicked'");
    target.certificationBtn = Utils.castView(view, R.id.certification_btn, "field 'certificationBtn'", Button.class);
    certificationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.activeView = Utils.findRequiredViewAsType(source, R.id.active_view, "field 'activeView'", XAADraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPerCertificationActivity target = this.target;
    // Throws on a second call instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.certificationBtn = null;
    target.activeView = null;

    certificationBtnView.setOnClickListener(null);
    certificationBtnView = null;
  }
}
