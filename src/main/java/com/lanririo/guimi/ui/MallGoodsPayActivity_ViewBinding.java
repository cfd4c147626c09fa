/*
 * ButterKnife binding that wires the payment screen's views into MallGoodsPayActivity fields. The
 * constructor looks up each of the fifteen views by id inside source and assigns it to the
 * matching field; a view that is missing or of the wrong type makes ButterKnife throw with the
 * quoted field name in the message. unbind reverses this by clearing the target and nulling every
 * field, so views are not reachable from the activity after teardown. One binding instance can be
 * unbound only once.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class MallGoodsPayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to tell that the bindings were
   * already cleared.
   */
  private MallGoodsPayActivity target;

  @UiThread
  public MallGoodsPayActivity_ViewBinding(MallGoodsPayActivity target, View source) {
    this.target = target;

    target.amgpTotalPrice = Utils.findRequiredViewAsType(source, R.id.amgp_total_price, "field 'amgpTotalPrice'", TextView.class);
    target.amgpImgStagingPay = Utils.findRequiredViewAsType(source, R.id.amgp_img_staging_pay, "field 'amgpImgStagingPay'", ImageView.class);
    target.amgpLayoutStaging = Utils.findRequiredViewAsType(source, R.id.amgp_layout_staging, "field 'amgpLayoutStaging'", LinearLayout.class);
    target.amgpRecyclerview = Utils.findRequiredViewAsType(source, R.id.amgp_recyclerview, "field 'amgpRecyclerview'", RecyclerView.class);
    target.amgpImgWeixinPay = Utils.findRequiredViewAsType(source, R.id.amgp_img_weixin_pay, "field 'amgpImgWeixinPay'", ImageView.class);
    target.amgpLayoutWeixinpay = Utils.findRequiredViewAsType(source, R.id.amgp_layout_weixinpay, "field 'amgpLayoutWeixinpay'", LinearLayout.class);
    target.amgpImgAliPay = Utils.findRequiredViewAsType(source, R.id.amgp_img_ali_pay, "field 'amgpImgAliPay'", ImageView.class);
    target.amgpLayoutAlipay = Utils.findRequiredViewAsType(source, R.id.amgp_layout_alipay, "field 'amgpLayoutAlipay'", LinearLayout.class);
    target.lgodLayoutPay = Utils.findRequiredViewAsType(source, R.id.lgod_layout_pay, "field 'lgodLayoutPay'", LinearLayout.class);
    target.amgpBtnPay = Utils.findRequiredViewAsType(source, R.id.amgp_btn_pay, "field 'amgpBtnPay'", TextView.class);
    target.lgodTvUnstagingTips = Utils.findRequiredViewAsType(source, R.id.lgod_tv_unstaging_tips, "field 'lgodTvUnstagingTips'", TextView.class);
    // Uses findRequiredView without a type because the field is a plain View, so no cast is
    // needed.
    target.amgpViewStagingLine = Utils.findRequiredView(source, R.id.amgp_view_staging_line, "field 'amgpViewStagingLine'");
    target.csAmgpTvProtocol = Utils.findRequiredViewAsType(source, R.id.cs_amgp_tv_protocol, "field 'csAmgpTvProtocol'", TextView.class);
    target.amgpTvStagingPrice = Utils.findRequiredViewAsType(source, R.id.amgp_tv_staging_price, "field 'amgpTvStagingPrice'", TextView.class);
    target.amgpLayoutStagingPrice = Utils.findRequiredViewAsType(source, R.id.amgp_layout_staging_price, "field 'amgpLayoutStagingPrice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallGoodsPayActivity target = this.target;
    // A second unbind on the same instance throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the instance counts as unbound from this point on.
    this.target = null;

    target.amgpTotalPrice = null;
    target.amgpImgStagingPay = null;
    target.amgpLayoutStaging = null;
    target.amgpRecyclerview = null;
    target.amgpImgWeixinPay = null;
    target.amgpLayoutWeixinpay = null;
    target.amgpImgAliPay = null;
    target.amgpLayoutAlipay = null;
    target.lgodLayoutPay = null;
    target.amgpBtnPay = null;
    target.lgodTvUnstagingTips = null;
    target.amgpViewStagingLine = null;
    target.csAmgpTvProtocol = null;
    target.amgpTvStagingPrice = null;
    target.amgpLayoutStagingPrice = null;
  }
}
