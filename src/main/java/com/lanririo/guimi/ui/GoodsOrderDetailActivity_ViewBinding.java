/*
 * Connects GoodsOrderDetailActivity's view fields to the views under a layout root and later
 * releases them. The constructor looks up each id in source with Utils.findRequiredViewAsType,
 * which throws if a view is missing or of the wrong type, and assigns it to the matching field.
 * unbind nulls the same fields and the stored target, and runs once per binding.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

/**
 * The target is held only between construction and unbind; a null target marks the binding as
 * released.
 */
public class GoodsOrderDetailActivity_ViewBinding implements Unbinder {
  private GoodsOrderDetailActivity target;

  @UiThread
  public GoodsOrderDetailActivity_ViewBinding(GoodsOrderDetailActivity target, View source) {
    this.target = target;

    target.lgodTip = Utils.findRequiredViewAsType(source, R.id.lgod_tip, "field 'lgodTip'", TextView.class);
    target.lgodName = Utils.findRequiredViewAsType(source, R.id.lgod_name, "field 'lgodName'", TextView.class);
    target.lgodPhoneNum = Utils.findRequiredViewAsType(source, R.id.lgod_phone_num, "field 'lgodPhoneNum'", TextView.class);
    target.lgodAddress = Utils.findRequiredViewAsType(source, R.id.lgod_address, "field 'lgodAddress'", TextView.class);
    target.lgodArrow = Utils.findRequiredViewAsType(source, R.id.lgod_arrow, "field 'lgodArrow'", ImageView.class);
    target.lgodPersonInfoLayout = Utils.findRequiredViewAsType(source, R.id.lgod_person_info_layout, "field 'lgodPersonInfoLayout'", RelativeLayout.class);
    target.lgodFramelayout = Utils.findRequiredViewAsType(source, R.id.lgod_framelayout, "field 'lgodFramelayout'", FrameLayout.class);
    target.lgodTotalPrice = Utils.findRequiredViewAsType(source, R.id.lgod_total_price, "field 'lgodTotalPrice'", TextView.class);
    target.lgodTvExpressState = Utils.findRequiredViewAsType(source, R.id.lgod_tv_express_state, "field 'lgodTvExpressState'", TextView.class);
    target.lgodTvExpressCompany = Utils.findRequiredViewAsType(source, R.id.lgod_tv_express_company, "field 'lgodTvExpressCompany'", TextView.class);
    target.lgodTvExpressNo = Utils.findRequiredViewAsType(source, R.id.lgod_tv_express_no, "field 'lgodTvExpressNo'", TextView.class);
    target.lgodLayoutExpress = Utils.findRequiredViewAsType(source, R.id.lgod_layout_express, "field 'lgodLayoutExpress'", LinearLayout.class);
    target.lgodPostalTip = Utils.findRequiredViewAsType(source, R.id.lgod_postal_tip, "field 'lgodPostalTip'", TextView.class);
    target.lgodBtnPay = Utils.findRequiredViewAsType(source, R.id.lgod_btn_pay, "field 'lgodBtnPay'", Button.class);
    target.lgodConfirmReceiveGooods = Utils.findRequiredViewAsType(source, R.id.lgod_confirm_receive_gooods, "field 'lgodConfirmReceiveGooods'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views when the binding is
    // released.
    target.lgodTip = null;
    target.lgodName = null;
    target.lgodPhoneNum = null;
    target.lgodAddress = null;
    target.lgodArrow = null;
    target.lgodPersonInfoLayout = null;
    target.lgodFramelayout = null;
    target.lgodTotalPrice = null;
    target.lgodTvExpressState = null;
    target.lgodTvExpressCompany = null;
    target.lgodTvExpressNo = null;
    target.lgodLayoutExpress = null;
    target.lgodPostalTip = null;
    target.lgodBtnPay = null;
    target.lgodConfirmReceiveGooods = null;
  }
}
