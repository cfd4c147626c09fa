/*
 * Fills the annotated view fields of a SmVoiceSettingItemLayout from a view tree and clears them
 * again on unbind.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;

public class SmVoiceSettingItemLayout_ViewBinding implements Unbinder {
  private SmVoiceSettingItemLayout target;

  @UiThread
  public SmVoiceSettingItemLayout_ViewBinding(SmVoiceSettingItemLayout target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing from source or, for
    // the typed lookups, points to a view of another type.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.swicthLayout = Utils.findRequiredViewAsType(source, R.id.swicth_layout, "field 'swicthLayout'", SmSwitchView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmVoiceSettingItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    target.titleTxt = null;
    target.descTxt = null;
    target.swicthLayout = null;
    target.bottomLine = null;
  }
}
