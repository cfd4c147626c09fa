/*
 * Wires SmLoginActivity's views from the inflated layout. The two text fields and the login button
 * are assigned to the activity's fields, and the login button, forgot-password text and register
 * text all get click listeners routed to onViewClicked. unbind reverses each step, clearing the
 * fields and listeners so the views stop referencing the activity.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmLoginActivity_ViewBinding implements Unbinder {
  private SmLoginActivity target;

  private View loginBtnView;

  private View forgetPasswordView;

  private View registerView;

  @UiThread
  public SmLoginActivity_ViewBinding(final SmLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView lookups throw with the quoted description when the id is absent from the
    // layout, so a layout missing any of these ids fails at bind time.
    target.telEditTxt = Utils.findRequiredViewAsType(source, R.id.tel_edit_txt, "field 'telEditTxt'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    // The view is kept separately so unbind can remove its listener after the activity's loginBtn
    // field has been nulled.
    loginBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_text, "method 'onViewClicked'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_txt, "method 'onViewClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmLoginActivity target = this.target;
    // A second unbind call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.telEditTxt = null;
    target.passwordEditText = null;
    target.loginBtn = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
