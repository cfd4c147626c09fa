/*
 * Binds the views of one VIP-kind list row to the fields of SmVipKindAdapter.ViewHolder and
 * releases them again. The constructor looks up each field's view by id inside the row view.
 * unbind drops every reference and may run only once: a second call finds the target already null
 * and throws.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmVipKindAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmVipKindAdapter.ViewHolder target;

  @UiThread
  public SmVipKindAdapter$ViewHolder_ViewBinding(SmVipKindAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vipTitleTxt = Utils.findRequiredViewAsType(source, R.id.vip_title_txt, "field 'vipTitleTxt'", TextView.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.price_txt, "field 'priceTxt'", TextView.class);
    target.previousTxt = Utils.findRequiredViewAsType(source, R.id.previous_txt, "field 'previousTxt'", TextView.class);
    // lineView is taken as a plain View, so no type check is made for it.
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.dataLimitTxt = Utils.findRequiredViewAsType(source, R.id.data_limit_txt, "field 'dataLimitTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmVipKindAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipTitleTxt = null;
    target.priceTxt = null;
    target.previousTxt = null;
    target.lineView = null;
    target.dataLimitTxt = null;
  }
}
