/*
 * Fills the overlay's microphone image and tip text fields from its inflated view tree and nulls
 * them on unbind; ButterKnife.bind on the overlay resolves to this class by name.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmRecordAudioStatuLayout_ViewBinding implements Unbinder {
  private SmRecordAudioStatuLayout target;

  @UiThread
  public SmRecordAudioStatuLayout_ViewBinding(SmRecordAudioStatuLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type.
    target.imgMicro = Utils.findRequiredViewAsType(source, R.id.aas_img_microphone, "field 'imgMicro'", ImageView.class);
    target.tvRecordTips = Utils.findRequiredViewAsType(source, R.id.aas_tv_micro_tips, "field 'tvRecordTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmRecordAudioStatuLayout target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMicro = null;
    target.tvRecordTips = null;
  }
}
