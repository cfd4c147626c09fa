/*
 * Wires ItemVoiceFeedLayout's annotated fields and click handler to the views of its inflated
 * layout, and undoes that wiring on unbind. The constructor looks up each view by id and assigns
 * it to the target's field. It also routes clicks on the two call buttons and the bottom area to
 * onViewClicked. unbind clears the fields and listeners and may succeed only once.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class ItemVoiceFeedLayout_ViewBinding implements Unbinder {
  private ItemVoiceFeedLayout target;

  /**
   * Clickable views are kept here so unbind can remove their listeners, including bottom_bg, which
   * has no field on the target.
   */
  private View bottomBgView;
  private View videoCallStatuView;
  private View voiceCallStatuView;

  /**
   * Each required lookup throws if the id is missing from source or the view has the wrong type,
   * naming the field or method in the message.
   */
  @UiThread
  public ItemVoiceFeedLayout_ViewBinding(final ItemVoiceFeedLayout target, View source) {
    this.target = target;

    View view;
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    target.layoutBaseInfo = Utils.findRequiredViewAsType(source, R.id.layout_base_info, "field 'layoutBaseInfo'", SmBaseInfoView.class);
    target.certificationFlagTxt = Utils.findRequiredViewAsType(source, R.id.certification_flag_txt, "field 'certificationFlagTxt'", TextView.class);
    target.callPriceTxt = Utils.findRequiredViewAsType(source, R.id.call_price_txt, "field 'callPriceTxt'", TextView.class);
    target.voicePlayFlagView = Utils.findRequiredViewAsType(source, R.id.voice_play_flag_view, "field 'voicePlayFlagView'", CheckBox.class);
    target.voicePlayProgressView = Utils.findRequiredViewAsType(source, R.id.voice_play_progress_view, "field 'voicePlayProgressView'", SmVoicePlayFlagView.class);
    target.voiceTimeTxt = Utils.findRequiredViewAsType(source, R.id.voice_time_txt, "field 'voiceTimeTxt'", TextView.class);
    // The view is fetched once and then cast, because the same instance serves as both a field and
    // a click target.
    view = Utils.findRequiredView(source, R.id.video_call_statu_view, "field 'videoCallStatuView' and method 'onViewClicked'");
    target.videoCallStatuView = Utils.castView(view, R.id.video_call_statu_view, "field 'videoCallStatuView'", ImageView.class);
    videoCallStatuView = view;
    // Debounced listeners share one switch. Each handled click turns it off, and a task posted to
    // the main thread turns it back on, so taps arriving before that task runs are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_call_statu_view, "field 'voiceCallStatuView' and method 'onViewClicked'");
    target.voiceCallStatuView = Utils.castView(view, R.id.voice_call_statu_view, "field 'voiceCallStatuView'", ImageView.class);
    voiceCallStatuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.playGroup = Utils.findRequiredViewAsType(source, R.id.play_group, "field 'playGroup'", Group.class);
    target.dialogProgressbar = Utils.findRequiredViewAsType(source, R.id.dialog_progressbar, "field 'dialogProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bottom_bg, "method 'onViewClicked'");
    bottomBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is cleared first; fields are nulled
   * before listeners are detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemVoiceFeedLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarLayout = null;
    target.layoutBaseInfo = null;
    target.certificationFlagTxt = null;
    target.callPriceTxt = null;
    target.voicePlayFlagView = null;
    target.voicePlayProgressView = null;
    target.voiceTimeTxt = null;
    target.videoCallStatuView = null;
    target.voiceCallStatuView = null;
    target.playGroup = null;
    target.dialogProgressbar = null;

    // Removing the listeners stops later clicks from calling into the released target.
    videoCallStatuView.setOnClickListener(null);
    videoCallStatuView = null;
    voiceCallStatuView.setOnClickListener(null);
    voiceCallStatuView = null;
    bottomBgView.setOnClickListener(null);
    bottomBgView = null;
  }
}
