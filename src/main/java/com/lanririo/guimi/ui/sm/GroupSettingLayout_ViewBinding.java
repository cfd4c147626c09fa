/*
 * Binds GroupSettingLayout's two SmSwitchView fields by id and sends clicks on set_bg_txt to its
 * no-argument onViewClicked. unbind clears the switch fields, detaches the set_bg_txt listener,
 * and throws if called a second time.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;

public class GroupSettingLayout_ViewBinding implements Unbinder {
  private GroupSettingLayout target;

  private View viewSetBgTxt;

  @UiThread
  public GroupSettingLayout_ViewBinding(final GroupSettingLayout target, View source) {
    this.target = target;

    View view;
    target.msgTopSwitch = Utils.findRequiredViewAsType(source, R.id.msg_top_switch, "field 'msgTopSwitch'", SmSwitchView.class);
    target.msgNotNotirySwitch = Utils.findRequiredViewAsType(source, R.id.msg_not_notiry_switch, "field 'msgNotNotirySwitch'", SmSwitchView.class);
    // set_bg_txt has no field on the target; it is looked up only to receive the listener, and the
    // handler is called without the view.
    view = Utils.findRequiredView(source, R.id.set_bg_txt, "method 'onViewClicked'");
    viewSetBgTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSettingLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTopSwitch = null;
    target.msgNotNotirySwitch = null;

    // Removing the listener means the view no longer keeps target reachable through it.
    viewSetBgTxt.setOnClickListener(null);
    viewSetBgTxt = null;
  }
}
