/*
 * Links the five fields of SmVideoFeedAdapter.ViewHolder to views found by id in the item view,
 * checking each view's type, and clears them again on unbind. The holder's constructor calls
 * ButterKnife.bind, which creates an instance of this class.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmBaseInfoView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmVideoFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmVideoFeedAdapter.ViewHolder target;

  @UiThread
  public SmVideoFeedAdapter$ViewHolder_ViewBinding(SmVideoFeedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws an exception that names the quoted field,
    // so the layout must keep these ids.
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'videoImg'", XAADraweeView.class);
    target.baseInfoLayout = Utils.findRequiredViewAsType(source, R.id.base_info_layout, "field 'baseInfoLayout'", SmBaseInfoView.class);
    target.videoPriceTxt = Utils.findRequiredViewAsType(source, R.id.video_price_txt, "field 'videoPriceTxt'", TextView.class);
    target.callVideoImg = Utils.findRequiredViewAsType(source, R.id.call_video_img, "field 'callVideoImg'", ImageView.class);
    target.userStatuImg = Utils.findRequiredViewAsType(source, R.id.user_statu_img, "field 'userStatuImg'", ImageView.class);
  }

  /**
   * The first call clears the target, so any later call fails with "Bindings already cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    SmVideoFeedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoImg = null;
    target.baseInfoLayout = null;
    target.videoPriceTxt = null;
    target.callVideoImg = null;
    target.userStatuImg = null;
  }
}
