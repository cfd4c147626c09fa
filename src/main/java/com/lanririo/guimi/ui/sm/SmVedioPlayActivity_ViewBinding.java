/*
 * ButterKnife binder that fills SmVedioPlayActivity's @BindView fields from an inflated view tree
 * and wires the seven clickable views to the activity's single onViewClicked handler. The
 * constructor finds each view by id, stores it in the activity field and, for clickable ones, also
 * keeps it here so unbind can detach its listener later. unbind nulls the activity's fields and
 * the listeners; it may run only once per instance.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPlayVideoCallLayout;
import com.lanririo.guimi.ui.sm.widget.SmPlayerView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

/**
 * One instance serves one activity; target goes null after unbind, which marks it as already used.
 */
public class SmVedioPlayActivity_ViewBinding implements Unbinder {
  private SmVedioPlayActivity target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener without looking it up
   * again.
   */
  private View avatarLayoutView;

  private View nickNameView;

  private View cityTxtView;

  private View tagLayoutView;

  private View hideTopImgView;

  private View videoCallLayoutView;

  private View voiceCallLayoutView;

  /**
   * findRequiredView throws when the id is missing from source, and castView throws when the view
   * has another type; the quoted description names the field in that error.
   */
  @UiThread
  public SmVedioPlayActivity_ViewBinding(SmVedioPlayActivity target, View source) {
    this.target = target;

    // playView and topGroupLayout only get fields because they take no clicks.
    target.playView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'playView'", SmPlayerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onViewClicked'");
    target.avatarLayout = Utils.castView(view, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    avatarLayoutView = view;
    // Every listener passes the clicked view itself, so the activity's switch on view.getId()
    // tells them apart; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onViewClicked'");
    target.nickName = Utils.castView(view, R.id.nick_name, "field 'nickName'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.city_txt, "field 'cityTxt' and method 'onViewClicked'");
    target.cityTxt = Utils.castView(view, R.id.city_txt, "field 'cityTxt'", TextView.class);
    cityTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "field 'tagLayout' and method 'onViewClicked'");
    target.tagLayout = Utils.castView(view, R.id.tag_layout, "field 'tagLayout'", SmPersonTagView.class);
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_top_img, "field 'hideTopImg' and method 'onViewClicked'");
    target.hideTopImg = Utils.castView(view, R.id.hide_top_img, "field 'hideTopImg'", ImageView.class);
    hideTopImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topGroupLayout = Utils.findRequiredViewAsType(source, R.id.top_group_layout, "field 'topGroupLayout'", Group.class);
    view = Utils.findRequiredView(source, R.id.video_call_layout, "field 'videoCallLayout' and method 'onViewClicked'");
    target.videoCallLayout = Utils.castView(view, R.id.video_call_layout, "field 'videoCallLayout'", SmPlayVideoCallLayout.class);
    videoCallLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_call_layout, "field 'voiceCallLayout' and method 'onViewClicked'");
    target.voiceCallLayout = Utils.castView(view, R.id.voice_call_layout, "field 'voiceCallLayout'", SmPlayVideoCallLayout.class);
    voiceCallLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target was set to null on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmVedioPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the method fail fast if it is re-entered.
    this.target = null;

    target.playView = null;
    target.avatarLayout = null;
    target.nickName = null;
    target.cityTxt = null;
    target.tagLayout = null;
    target.hideTopImg = null;
    target.topGroupLayout = null;
    target.videoCallLayout = null;
    target.voiceCallLayout = null;

    // Removing the listeners drops the anonymous classes that still hold the activity, so a view
    // that outlives it doesn't keep it reachable.
    avatarLayoutView.setOnClickListener(null);
    avatarLayoutView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    cityTxtView.setOnClickListener(null);
    cityTxtView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    hideTopImgView.setOnClickListener(null);
    hideTopImgView = null;
    videoCallLayoutView.setOnClickListener(null);
    videoCallLayoutView = null;
    voiceCallLayoutView.setOnClickListener(null);
    voiceCallLayoutView = null;
  }
}
