/*
 * Binds the text fields and the get button of a SmLayoutInviteVIew under the given root view, and
 * sets a debouncing click listener on the button that calls onViewClicked. The button view is kept
 * in getBtnView so that unbind can remove the listener after setting all six fields to null.
 * unbind may run only once.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmLayoutInviteVIew_ViewBinding implements Unbinder {
  private SmLayoutInviteVIew target;

  /**
   * Held apart from target.getBtn so the listener can still be detached after the target's fields
   * are cleared.
   */
  private View getBtnView;

  @UiThread
  public SmLayoutInviteVIew_ViewBinding(final SmLayoutInviteVIew target, View source) {
    this.target = target;

    View view;
    target.inviteCodeTxt = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCodeTxt'", TextView.class);
    target.layoutOneLevelInviteTxt = Utils.findRequiredViewAsType(source, R.id.layout_one_level_invite_txt, "field 'layoutOneLevelInviteTxt'", TextView.class);
    target.layoutTowLevelInviteTxt = Utils.findRequiredViewAsType(source, R.id.layout_tow_level_invite_txt, "field 'layoutTowLevelInviteTxt'", TextView.class);
    target.rewardTxt = Utils.findRequiredViewAsType(source, R.id.reward_txt, "field 'rewardTxt'", TextView.class);
    // The button is first found as a plain View, because the same view both gets the listener and
    // is cast into the field; the message names both uses.
    view = Utils.findRequiredView(source, R.id.get_btn, "field 'getBtn' and method 'onViewClicked'");
    target.getBtn = Utils.castView(view, R.id.get_btn, "field 'getBtn'", Button.class);
    getBtnView = view;
    // DebouncingOnClickListener drops further clicks while it is disabled after a click, so rapid
    // taps do not call onViewClicked over and over.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can use it, and the listener keeps that
        // reference until unbind removes it.
        target.onViewClicked();
      }
    });
    target.dataLimitTxt = Utils.findRequiredViewAsType(source, R.id.data_limit_txt, "field 'dataLimitTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmLayoutInviteVIew target = this.target;
    // Throws on a second call, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteCodeTxt = null;
    target.layoutOneLevelInviteTxt = null;
    target.layoutTowLevelInviteTxt = null;
    target.rewardTxt = null;
    target.getBtn = null;
    target.dataLimitTxt = null;

    // Removing the listener releases the anonymous class's reference to the target view.
    getBtnView.setOnClickListener(null);
    getBtnView = null;
  }
}
