/*
 * Connects a payment dialog to its layout by looking up each required view in the source
 * hierarchy, storing the typed ones in the dialog's fields, and sending clicks on five views to
 * the dialog's onViewClicked handlers through debouncing listeners. Each clickable view is also
 * kept in this binder's own fields, so unbind can later detach its listener. unbind clears the
 * dialog's fields first, then the listeners, and works only once.
 */
package com.lanririo.guimi.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmItemPayWayView;

public class SmPayDialog_ViewBinding implements Unbinder {
  private SmPayDialog target;

  /**
   * These view fields exist because the Alipay and cancel views have no field on the dialog, yet
   * unbind still needs a reference to every clickable view to remove its listener.
   */
  private View viewLayoutWxPay;

  private View viewLayoutBalancePay;

  private View viewLayoutRewardPay;

  private View viewLayoutAlipayPay;

  private View viewCancleImg;

  @UiThread
  public SmPayDialog_ViewBinding(final SmPayDialog target, View source) {
    this.target = target;

    View view;
    target.vipTypeTipBgImg = Utils.findRequiredViewAsType(source, R.id.vip_type_tip_bg_img, "field 'vipTypeTipBgImg'", ImageView.class);
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method that needed it in that error message.
    view = Utils.findRequiredView(source, R.id.layout_wx_pay, "field 'layoutWxPay' and method 'onViewClicked'");
    // castView fails with a similar described error if the found view is not a SmItemPayWayView.
    target.layoutWxPay = Utils.castView(view, R.id.layout_wx_pay, "field 'layoutWxPay'", SmItemPayWayView.class);
    viewLayoutWxPay = view;
    // DebouncingOnClickListener ignores any click on a debounced view that arrives before its
    // posted re-enable runs on the main thread, so a fast double tap reaches onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so the one handler can tell the pay ways apart by id.
        target.onViewClicked(v);
      }
    });
    target.vipTypLimitTxt = Utils.findRequiredViewAsType(source, R.id.vip_typ_limit_txt, "field 'vipTypLimitTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_balance_pay, "field 'layoutBalancePay' and method 'onViewClicked'");
    target.layoutBalancePay = Utils.castView(view, R.id.layout_balance_pay, "field 'layoutBalancePay'", SmItemPayWayView.class);
    viewLayoutBalancePay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_reward_pay, "field 'layoutRewardPay' and method 'onViewClicked'");
    target.layoutRewardPay = Utils.castView(view, R.id.layout_reward_pay, "field 'layoutRewardPay'", SmItemPayWayView.class);
    viewLayoutRewardPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The Alipay view only gets a listener; no dialog field is filled for it.
    view = Utils.findRequiredView(source, R.id.layout_alipay_pay, "method 'onViewClicked'");
    viewLayoutAlipayPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle_img, "method 'onViewClicked'");
    viewCancleImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Cancel calls the no-argument overload of onViewClicked, not the one taking the view.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPayDialog target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipTypeTipBgImg = null;
    target.layoutWxPay = null;
    target.vipTypLimitTxt = null;
    target.layoutBalancePay = null;
    target.layoutRewardPay = null;

    // Removing each listener drops the views' references to the dialog held through the anonymous
    // listener.
    viewLayoutWxPay.setOnClickListener(null);
    viewLayoutWxPay = null;
    viewLayoutBalancePay.setOnClickListener(null);
    viewLayoutBalancePay = null;
    viewLayoutRewardPay.setOnClickListener(null);
    viewLayoutRewardPay = null;
    viewLayoutAlipayPay.setOnClickListener(null);
    viewLayoutAlipayPay = null;
    viewCancleImg.setOnClickListener(null);
    viewCancleImg = null;
  }
}
