/*
 * Binds the views of a GroupJoinApplyLayout by id and routes clicks to its onViewClicked from
 * right_arrow_img, join_group_apply_tip_txt and click_view. The constructor sets four target
 * fields and installs three listeners. unbind clears the fields, removes the listeners, and throws
 * if called a second time.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GroupJoinApplyLayout_ViewBinding implements Unbinder {
  private GroupJoinApplyLayout target;

  private View viewRightArrowImg;

  private View viewJoinGroupApplyTipTxt;

  private View viewClickView;

  @UiThread
  public GroupJoinApplyLayout_ViewBinding(final GroupJoinApplyLayout target, View source) {
    this.target = target;

    View view;
    target.numTxt = Utils.findRequiredViewAsType(source, R.id.num_txt, "field 'numTxt'", TextView.class);
    // right_arrow_img is both a field and a click target, so one lookup feeds both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.right_arrow_img, "field 'rightArrowImg' and method 'onViewClicked'");
    target.rightArrowImg = Utils.castView(view, R.id.right_arrow_img, "field 'rightArrowImg'", ImageView.class);
    viewRightArrowImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.priceTipTxt = Utils.findRequiredViewAsType(source, R.id.price_tip_txt, "field 'priceTipTxt'", TextView.class);
    // The slider view must have the EnterGroupPriveSetView type, or this lookup throws naming
    // 'priceSetSeekBar'.
    target.priceSetSeekBar = Utils.findRequiredViewAsType(source, R.id.price_set_seek_bar, "field 'priceSetSeekBar'", EnterGroupPriveSetView.class);
    // This id and click_view below have no field on the target; they are looked up only to attach
    // the listener.
    view = Utils.findRequiredView(source, R.id.join_group_apply_tip_txt, "method 'onViewClicked'");
    viewJoinGroupApplyTipTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.click_view, "method 'onViewClicked'");
    viewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinApplyLayout target = this.target;
    // target is nulled before the views are released, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numTxt = null;
    target.rightArrowImg = null;
    target.priceTipTxt = null;
    target.priceSetSeekBar = null;

    // Removing the listeners drops the references to target that the anonymous listeners hold.
    viewRightArrowImg.setOnClickListener(null);
    viewRightArrowImg = null;
    viewJoinGroupApplyTipTxt.setOnClickListener(null);
    viewJoinGroupApplyTipTxt = null;
    viewClickView.setOnClickListener(null);
    viewClickView = null;
  }
}
