/*
 * Binds the eight view fields of the match activity to views in the inflated layout by id, and
 * clears them on unbind. After unbind, the activity's delayed runnable and its close handler see
 * null and skip the view.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanririo.guimi.R;

public class DiDiMatchActivity_ViewBinding implements Unbinder {
  private DiDiMatchActivity target;

  @UiThread
  public DiDiMatchActivity_ViewBinding(DiDiMatchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is absent or its view is not of the given type, so the
    // layout and these fields must stay in step.
    target.admTvTime = Utils.findRequiredViewAsType(source, R.id.adm_tv_time, "field 'admTvTime'", TextView.class);
    target.admTvTips = Utils.findRequiredViewAsType(source, R.id.adm_tv_tips, "field 'admTvTips'", TextView.class);
    target.admTvCancel = Utils.findRequiredViewAsType(source, R.id.adm_tv_cancel, "field 'admTvCancel'", TextView.class);
    target.admImgConnectLeft = Utils.findRequiredViewAsType(source, R.id.adm_img_connect_left, "field 'admImgConnectLeft'", ImageView.class);
    target.admLottieView = Utils.findRequiredViewAsType(source, R.id.adm_lottie_view, "field 'admLottieView'", LottieAnimationView.class);
    target.admImgConnectRight = Utils.findRequiredViewAsType(source, R.id.adm_img_connect_right, "field 'admImgConnectRight'", ImageView.class);
    target.admImgConnectType = Utils.findRequiredViewAsType(source, R.id.adm_img_connect_type, "field 'admImgConnectType'", ImageView.class);
    target.admLayoutConnect = Utils.findRequiredViewAsType(source, R.id.adm_layout_connect, "field 'admLayoutConnect'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiDiMatchActivity target = this.target;
    // Throws on a second call; the activity calls it once, in onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.admTvTime = null;
    target.admTvTips = null;
    // Nulling admTvCancel is what the activity's null checks on it detect after the page is
    // destroyed.
    target.admTvCancel = null;
    target.admImgConnectLeft = null;
    target.admLottieView = null;
    target.admImgConnectRight = null;
    target.admImgConnectType = null;
    target.admLayoutConnect = null;
  }
}
