/*
 * Connects ten views of an inflated layout to the matching fields of a DidiChildBaseFragment and
 * later releases them, following ButterKnife's Unbinder contract. The constructor finds each view
 * by resource id inside the source view and casts it to the field's type. unbind sets those same
 * fields back to null so the fragment no longer holds the view tree. Each binding can be unbound
 * once; a second call throws.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.DIAnimationView;

public class DidiChildBaseFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private DidiChildBaseFragment target;

  @UiThread
  public DidiChildBaseFragment_ViewBinding(DidiChildBaseFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view has another type,
    // ButterKnife throws an IllegalStateException whose message uses the field description passed
    // here.
    target.fdcbImgDesc = Utils.findRequiredViewAsType(source, R.id.fdcb_img_desc, "field 'fdcbImgDesc'", ImageView.class);
    target.ldcvRow1Tv = Utils.findRequiredViewAsType(source, R.id.ldcv_row_1_tv, "field 'ldcvRow1Tv'", TextView.class);
    target.ldcvRow2LeftTv = Utils.findRequiredViewAsType(source, R.id.ldcv_row_2_left_tv, "field 'ldcvRow2LeftTv'", TextView.class);
    target.ldcvRow2RightTv = Utils.findRequiredViewAsType(source, R.id.ldcv_row_2_right_tv, "field 'ldcvRow2RightTv'", TextView.class);
    target.ldcvRow2Layout = Utils.findRequiredViewAsType(source, R.id.ldcv_row_2_layout, "field 'ldcvRow2Layout'", LinearLayout.class);
    target.ldcvRow3Tv = Utils.findRequiredViewAsType(source, R.id.ldcv_row_3_tv, "field 'ldcvRow3Tv'", TextView.class);
    target.ldcvRow3Layout = Utils.findRequiredViewAsType(source, R.id.ldcv_row_3_layout, "field 'ldcvRow3Layout'", LinearLayout.class);
    target.fdcbTVDidi = Utils.findRequiredViewAsType(source, R.id.fdcb_tv_didi, "field 'fdcbTVDidi'", DIAnimationView.class);
    target.ldcvRow2RightMsgTv = Utils.findRequiredViewAsType(source, R.id.ldcv_row_2_right_msg_tv, "field 'ldcvRow2RightMsgTv'", TextView.class);
    target.fdcvLayoutDidiConfig = Utils.findRequiredViewAsType(source, R.id.fdcv_layout_didi_config, "field 'fdcvLayoutDidiConfig'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DidiChildBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even if a later line failed, the
    // binding would no longer keep the fragment reachable.
    this.target = null;

    target.fdcbImgDesc = null;
    target.ldcvRow1Tv = null;
    target.ldcvRow2LeftTv = null;
    target.ldcvRow2RightTv = null;
    target.ldcvRow2Layout = null;
    target.ldcvRow3Tv = null;
    target.ldcvRow3Layout = null;
    target.fdcbTVDidi = null;
    target.ldcvRow2RightMsgTv = null;
    target.fdcvLayoutDidiConfig = null;
  }
}
