/*
 * Connects PerfectGroupInfoActivity to its inflated layout. The constructor finds each required
 * view by id and assigns it to the activity's field. It also wires the avatar image and the create
 * button to onViewClicked through debouncing click listeners, and onViewClicked tells the two
 * apart by view id. unbind undoes all of this once, nulling the activity's fields and removing
 * both listeners.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmPerfectInfoItem;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class PerfectGroupInfoActivity_ViewBinding implements Unbinder {
  private PerfectGroupInfoActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the same holds for createGroupBtnView.
   */
  private View uploadImgView;

  private View createGroupBtnView;

  @UiThread
  public PerfectGroupInfoActivity_ViewBinding(final PerfectGroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, the lookup fails with this description.
    view = Utils.findRequiredView(source, R.id.upload_img, "field 'uploadImg' and method 'onViewClicked'");
    target.uploadImg = Utils.castView(view, R.id.upload_img, "field 'uploadImg'", XAADraweeView.class);
    uploadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nickNameInputLayout = Utils.findRequiredViewAsType(source, R.id.nick_name_input_layout, "field 'nickNameInputLayout'", SmPerfectInfoItem.class);
    target.nickGroupDescInputLayout = Utils.findRequiredViewAsType(source, R.id.nick_group_desc_input_layout, "field 'nickGroupDescInputLayout'", SmPerfectInfoItem.class);
    target.ticketTipTxt = Utils.findRequiredViewAsType(source, R.id.ticket_tip_txt, "field 'ticketTipTxt'", TextView.class);
    target.ticketPriceSetLayout = Utils.findRequiredViewAsType(source, R.id.ticket_price_set_layout, "field 'ticketPriceSetLayout'", EnterGroupPriveSetView.class);
    // The button needs no field on the activity, so only its click listener is wired.
    view = Utils.findRequiredView(source, R.id.create_group_btn, "method 'onViewClicked'");
    createGroupBtnView = view;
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
    PerfectGroupInfoActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadImg = null;
    target.nickNameInputLayout = null;
    target.nickGroupDescInputLayout = null;
    target.ticketTipTxt = null;
    target.ticketPriceSetLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    uploadImgView.setOnClickListener(null);
    uploadImgView = null;
    createGroupBtnView.setOnClickListener(null);
    createGroupBtnView = null;
  }
}
