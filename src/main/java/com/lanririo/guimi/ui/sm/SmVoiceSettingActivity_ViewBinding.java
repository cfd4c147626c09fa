/*
 * Connects SmVoiceSettingActivity's view fields to its layout through ButterKnife's Unbinder
 * contract. The constructor looks up each id in the given view tree and assigns the result into
 * the activity's package-private fields. unbind later nulls those same fields. Binding must happen
 * before the activity uses its views, and unbind may run only once.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmAudioRecordLayout;
import com.lanririo.guimi.ui.sm.widget.SmRecordAudioStatuLayout;
import com.lanririo.guimi.ui.sm.widget.SmVoicePlayFlagView;
import com.lanririo.guimi.ui.widget.SmVoiceSettingItemLayout;

public class SmVoiceSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SmVoiceSettingActivity target;

  @UiThread
  public SmVoiceSettingActivity_ViewBinding(SmVoiceSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has the wrong type, so a layout mismatch fails at bind time rather than on first use.
    target.voiceListHideSettingLayout = Utils.findRequiredViewAsType(source, R.id.voice_list_hide_setting_layout, "field 'voiceListHideSettingLayout'", SmVoiceSettingItemLayout.class);
    target.videoSwitchSettingLayout = Utils.findRequiredViewAsType(source, R.id.video_switch_setting_layout, "field 'videoSwitchSettingLayout'", SmVoiceSettingItemLayout.class);
    target.videoPriceEditTxt = Utils.findRequiredViewAsType(source, R.id.video_price_edit_txt, "field 'videoPriceEditTxt'", EditText.class);
    target.videoPriceGroup = Utils.findRequiredViewAsType(source, R.id.video_price_group, "field 'videoPriceGroup'", Group.class);
    target.voiceSwitchSettingLayout = Utils.findRequiredViewAsType(source, R.id.voice_switch_setting_layout, "field 'voiceSwitchSettingLayout'", SmVoiceSettingItemLayout.class);
    target.voicePriceEditTxt = Utils.findRequiredViewAsType(source, R.id.voice_price_edit_txt, "field 'voicePriceEditTxt'", EditText.class);
    target.voicePriceGroup = Utils.findRequiredViewAsType(source, R.id.voice_price_group, "field 'voicePriceGroup'", Group.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", SmAudioRecordLayout.class);
    target.voicePlayFlagView = Utils.findRequiredViewAsType(source, R.id.voice_play_flag_view, "field 'voicePlayFlagView'", CheckBox.class);
    target.voicePlayProgressView = Utils.findRequiredViewAsType(source, R.id.voice_play_progress_view, "field 'voicePlayProgressView'", SmVoicePlayFlagView.class);
    target.voiceTimeTxt = Utils.findRequiredViewAsType(source, R.id.voice_time_txt, "field 'voiceTimeTxt'", TextView.class);
    target.deleteVoiceBtn = Utils.findRequiredViewAsType(source, R.id.delete_voice_btn, "field 'deleteVoiceBtn'", ImageView.class);
    target.playVoiceGroup = Utils.findRequiredViewAsType(source, R.id.play_voice_group, "field 'playVoiceGroup'", Group.class);
    target.recordAudioStatuLayout = Utils.findRequiredViewAsType(source, R.id.record_audio_statu_layout, "field 'recordAudioStatuLayout'", SmRecordAudioStatuLayout.class);
    // The bottomLayout field is declared as a plain View, so no type check is needed for it.
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.dialogProgressbar = Utils.findRequiredViewAsType(source, R.id.dialog_progressbar, "field 'dialogProgressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmVoiceSettingActivity target = this.target;
    // A second call fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceListHideSettingLayout = null;
    target.videoSwitchSettingLayout = null;
    target.videoPriceEditTxt = null;
    target.videoPriceGroup = null;
    target.voiceSwitchSettingLayout = null;
    target.voicePriceEditTxt = null;
    target.voicePriceGroup = null;
    target.recordLayout = null;
    target.voicePlayFlagView = null;
    target.voicePlayProgressView = null;
    target.voiceTimeTxt = null;
    target.deleteVoiceBtn = null;
    target.playVoiceGroup = null;
    target.recordAudioStatuLayout = null;
    target.bottomLayout = null;
    target.dialogProgressbar = null;
  }
}
