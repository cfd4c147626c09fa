/*
 * Holds the view lookups for UndercoverGameDialog. ButterKnife.bind(this) in the dialog's onCreate
 * finds this class by its name and runs the constructor, which assigns all eight annotated fields
 * from source by id. Each lookup throws when the id is missing or the view has another type, and
 * the message names the field. unbind clears the fields again.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class UndercoverGameDialog_ViewBinding implements Unbinder {
  private UndercoverGameDialog target;

  @UiThread
  public UndercoverGameDialog_ViewBinding(UndercoverGameDialog target, View source) {
    this.target = target;

    target.countdownTipTxt = Utils.findRequiredViewAsType(source, R.id.countdown_tip_txt, "field 'countdownTipTxt'", TextView.class);
    target.keyTxt = Utils.findRequiredViewAsType(source, R.id.key_txt, "field 'keyTxt'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.deadTipTxt = Utils.findRequiredViewAsType(source, R.id.dead_tip_txt, "field 'deadTipTxt'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", XAADraweeView.class);
    target.deadNameTxt = Utils.findRequiredViewAsType(source, R.id.dead_name_txt, "field 'deadNameTxt'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.voteTipTxt = Utils.findRequiredViewAsType(source, R.id.vote_tip, "field 'voteTipTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverGameDialog target = this.target;
    // Bindings can be released only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind fails fast
    // instead of clearing the fields again.
    this.target = null;

    target.countdownTipTxt = null;
    target.keyTxt = null;
    target.progressLayout = null;
    target.deadTipTxt = null;
    target.avatar = null;
    target.deadNameTxt = null;
    target.rootLayout = null;
    target.voteTipTxt = null;
  }
}
