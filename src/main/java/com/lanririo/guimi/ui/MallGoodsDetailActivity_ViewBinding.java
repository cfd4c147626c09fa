/*
 * Wires the detail activity's bound view fields to views found under a source view, and later
 * clears them. The constructor looks up each ID and assigns the cast result straight into the
 * activity's package-visible fields, so the field types there must match the classes passed here.
 * unbind() nulls the stored target reference first and then nulls every field, letting the
 * activity's views be released.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;

public class MallGoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses its null value to detect a
   * repeated call.
   */
  private MallGoodsDetailActivity target;

  @UiThread
  public MallGoodsDetailActivity_ViewBinding(MallGoodsDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these IDs makes the library throw
    // instead of leaving the field null; removing one of these views from the layout breaks
    // construction.
    target.amgdViewpager = Utils.findRequiredViewAsType(source, R.id.amgd_viewpager, "field 'amgdViewpager'", ViewPager.class);
    target.amgdViewpagerIndicator = Utils.findRequiredViewAsType(source, R.id.amgd_viewpager_indicator, "field 'amgdViewpagerIndicator'", AiAiPagerIndicator.class);
    target.amgdTvTitle = Utils.findRequiredViewAsType(source, R.id.amgd_tv_title, "field 'amgdTvTitle'", TextView.class);
    target.amgdtvCoupon = Utils.findRequiredViewAsType(source, R.id.amgd_tv_coupon_tips, "field 'amgdtvCoupon'", TextView.class);
    target.amgdTvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.amgd_tv_current_price, "field 'amgdTvCurrentPrice'", TextView.class);
    target.amgdTvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.amgd_tv_original_price, "field 'amgdTvOriginalPrice'", TextView.class);
    target.amgdTvStagingMonthPrice = Utils.findRequiredViewAsType(source, R.id.amgd_tv_staging_month_price, "field 'amgdTvStagingMonthPrice'", TextView.class);
    target.amgdLayoutDesc = Utils.findRequiredViewAsType(source, R.id.amgd_layout_desc, "field 'amgdLayoutDesc'", LinearLayout.class);
    target.amgdImgShoppingCart = Utils.findRequiredViewAsType(source, R.id.amgd_img_shopping_cart, "field 'amgdImgShoppingCart'", ImageView.class);
    target.amgdTvShoppingCartNumber = Utils.findRequiredViewAsType(source, R.id.amgd_tv_shopping_cart_number, "field 'amgdTvShoppingCartNumber'", TextView.class);
    target.amgdTvAddToShoppingCart = Utils.findRequiredViewAsType(source, R.id.amgd_tv_add_to_shopping_cart, "field 'amgdTvAddToShoppingCart'", TextView.class);
    target.amgdTvStagingPrice = Utils.findRequiredViewAsType(source, R.id.amgd_tv_staging_price, "field 'amgdTvStagingPrice'", TextView.class);
    target.amgdLayoutStagingBuy = Utils.findRequiredViewAsType(source, R.id.amgd_layout_staging_buy, "field 'amgdLayoutStagingBuy'", LinearLayout.class);
    target.amgdLayoutDescImage = Utils.findRequiredViewAsType(source, R.id.amgd_layout_desc_image, "field 'amgdLayoutDescImage'", LinearLayout.class);
    target.amgdLayoutOriginalPrice = Utils.findRequiredViewAsType(source, R.id.amgd_layout_original_price, "field 'amgdLayoutOriginalPrice'", RelativeLayout.class);
    target.amgdLayoutShoppingCart = Utils.findRequiredViewAsType(source, R.id.amgd_layout_shopping_cart, "field 'amgdLayoutShoppingCart'", RelativeLayout.class);
    // The divider uses the untyped lookup because the activity declares it as a plain View, so no
    // cast is needed.
    target.amgdViewSplteLine = Utils.findRequiredView(source, R.id.amgd_view_splte_line, "field 'amgdViewSplteLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MallGoodsDetailActivity target = this.target;
    // Guards against double unbinding; the throw happens before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a new @BindView field needs a
    // matching line in both places.
    target.amgdViewpager = null;
    target.amgdViewpagerIndicator = null;
    target.amgdTvTitle = null;
    target.amgdtvCoupon = null;
    target.amgdTvCurrentPrice = null;
    target.amgdTvOriginalPrice = null;
    target.amgdTvStagingMonthPrice = null;
    target.amgdLayoutDesc = null;
    target.amgdImgShoppingCart = null;
    target.amgdTvShoppingCartNumber = null;
    target.amgdTvAddToShoppingCart = null;
    target.amgdTvStagingPrice = null;
    target.amgdLayoutStagingBuy = null;
    target.amgdLayoutDescImage = null;
    target.amgdLayoutOriginalPrice = null;
    target.amgdLayoutShoppingCart = null;
    target.amgdViewSplteLine = null;
  }
}
