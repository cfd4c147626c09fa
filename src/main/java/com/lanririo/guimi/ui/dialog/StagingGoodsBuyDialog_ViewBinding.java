/*
 * Binds the nine view fields of StagingGoodsBuyDialog by id from the source view. Each lookup
 * fails with a described error if its view is missing or of the wrong type. No click listeners are
 * set here; the dialog attaches its own in initView. unbind nulls every field and throws if it is
 * called a second time.
 */
package com.lanririo.guimi.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class StagingGoodsBuyDialog_ViewBinding implements Unbinder {
  private StagingGoodsBuyDialog target;

  @UiThread
  public StagingGoodsBuyDialog_ViewBinding(StagingGoodsBuyDialog target, View source) {
    this.target = target;

    // Each description string appears in the exception message if that view is missing or cannot
    // be cast.
    target.dgbGoodsPicture = Utils.findRequiredViewAsType(source, R.id.dgb_goods_picture, "field 'dgbGoodsPicture'", XAADraweeView.class);
    target.dgbGoodsName = Utils.findRequiredViewAsType(source, R.id.dgb_goods_name, "field 'dgbGoodsName'", TextView.class);
    target.dgbGoodsModel = Utils.findRequiredViewAsType(source, R.id.dgb_goods_model, "field 'dgbGoodsModel'", TextView.class);
    target.dgbLayoutParams = Utils.findRequiredViewAsType(source, R.id.dgb_layout_params, "field 'dgbLayoutParams'", LinearLayout.class);
    target.atdTreasureReduceBtn = Utils.findRequiredViewAsType(source, R.id.atd_treasure_reduce_btn, "field 'atdTreasureReduceBtn'", TextView.class);
    target.atdTreasureNumBtn = Utils.findRequiredViewAsType(source, R.id.atd_treasure_num_btn, "field 'atdTreasureNumBtn'", EditText.class);
    target.atdTreasureAddBtn = Utils.findRequiredViewAsType(source, R.id.atd_treasure_add_btn, "field 'atdTreasureAddBtn'", TextView.class);
    target.dgbBtnConfirm = Utils.findRequiredViewAsType(source, R.id.dgb_btn_confirm, "field 'dgbBtnConfirm'", TextView.class);
    target.dgbGoodsPrice = Utils.findRequiredViewAsType(source, R.id.dgb_goods_price, "field 'dgbGoodsPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StagingGoodsBuyDialog target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dgbGoodsPicture = null;
    target.dgbGoodsName = null;
    target.dgbGoodsModel = null;
    target.dgbLayoutParams = null;
    target.atdTreasureReduceBtn = null;
    target.atdTreasureNumBtn = null;
    target.atdTreasureAddBtn = null;
    target.dgbBtnConfirm = null;
    target.dgbGoodsPrice = null;
  }
}
