/*
 * Connects SmPlayerView's five child fields to the video, controller, spinner, cover and play-icon
 * views of its layout, and clears them all on unbind.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmPlayerView_ViewBinding implements Unbinder {
  private SmPlayerView target;

  @UiThread
  public SmPlayerView_ViewBinding(SmPlayerView target, View source) {
    this.target = target;

    // Each lookup checks both the id and the class. For example, a layout_control view that is not
    // this package's MediaController fails here with the field name in the message.
    target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", PLVideoTextureView.class);
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControl'", MediaController.class);
    target.dialogProgressbar = Utils.findRequiredViewAsType(source, R.id.dialog_progressbar, "field 'dialogProgressbar'", ProgressBar.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", XAADraweeView.class);
    target.playIconFlag = Utils.findRequiredViewAsType(source, R.id.play_icon_flag, "field 'playIconFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmPlayerView target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutVideo = null;
    target.layoutControl = null;
    target.dialogProgressbar = null;
    target.coverImg = null;
    target.playIconFlag = null;
  }
}
