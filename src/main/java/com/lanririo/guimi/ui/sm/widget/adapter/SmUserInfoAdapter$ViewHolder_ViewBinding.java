/*
 * Links the seven fields of SmUserInfoAdapter.ViewHolder to views found by id in the item view,
 * and clears those fields again when unbind is called. ButterKnife.bind in the holder's
 * constructor creates an instance, so the holder's fields are filled before it is used.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmUserInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmUserInfoAdapter.ViewHolder target;

  @UiThread
  public SmUserInfoAdapter$ViewHolder_ViewBinding(SmUserInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field in the quoted string if the id is
    // missing or the view has another type, so the layout and these ids must stay in sync.
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name_txt, "field 'nameTxt'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", SmPersonTagView.class);
    target.worthLayout = Utils.findRequiredViewAsType(source, R.id.worth_layout, "field 'worthLayout'", SmPersonWorthView.class);
    target.signatureTxt = Utils.findRequiredViewAsType(source, R.id.signature_txt, "field 'signatureTxt'", TextView.class);
    target.rightTxt = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'rightTxt'", TextView.class);
    target.ceritificationFlagTex = Utils.findRequiredViewAsType(source, R.id.certification_flag_txw, "field 'ceritificationFlagTex'", TextView.class);
  }

  /**
   * Clears the target first, so a second unbind call throws instead of clearing the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmUserInfoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set back to null here, and the holder's views must not
    // be used after that.
    target.avatarLayout = null;
    target.nameTxt = null;
    target.tagLayout = null;
    target.worthLayout = null;
    target.signatureTxt = null;
    target.rightTxt = null;
    target.ceritificationFlagTex = null;
  }
}
