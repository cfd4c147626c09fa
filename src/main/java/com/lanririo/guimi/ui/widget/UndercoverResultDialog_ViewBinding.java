/*
 * Connects the eight view fields of UndercoverResultDialog to views found by id under a source
 * view, and clears them again on unbind. The constructor assigns every field in one pass. unbind
 * nulls each field and may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.lanririo.guimi.ui.widget;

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

public class UndercoverResultDialog_ViewBinding implements Unbinder {
  private UndercoverResultDialog target;

  @UiThread
  public UndercoverResultDialog_ViewBinding(UndercoverResultDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name is what appears in that error message.
    target.undercoverAvatar = Utils.findRequiredViewAsType(source, R.id.undercover_avatar, "field 'undercoverAvatar'", XAADraweeView.class);
    target.undercoverSeat = Utils.findRequiredViewAsType(source, R.id.undercover_seat, "field 'undercoverSeat'", ImageView.class);
    target.commonKeyTxt = Utils.findRequiredViewAsType(source, R.id.common_key_txt, "field 'commonKeyTxt'", TextView.class);
    target.commonList = Utils.findRequiredViewAsType(source, R.id.common_list, "field 'commonList'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.undercoverKeyTxt = Utils.findRequiredViewAsType(source, R.id.undercover_key_txt, "field 'undercoverKeyTxt'", TextView.class);
    target.commonTipTxt = Utils.findRequiredViewAsType(source, R.id.common_tip_txt, "field 'commonTipTxt'", TextView.class);
    target.undercoverTipTxt = Utils.findRequiredViewAsType(source, R.id.undercover_tip_txt, "field 'undercoverTipTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverResultDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binder no longer holds
    // the dialog, and the null check above guards any repeat call.
    this.target = null;

    target.undercoverAvatar = null;
    target.undercoverSeat = null;
    target.commonKeyTxt = null;
    target.commonList = null;
    target.rootLayout = null;
    target.undercoverKeyTxt = null;
    target.commonTipTxt = null;
    target.undercoverTipTxt = null;
  }
}
