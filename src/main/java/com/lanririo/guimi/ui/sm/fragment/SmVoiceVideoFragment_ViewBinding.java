/*
 * Binds four view fields of SmVoiceVideoFragment and routes clicks on right_img to onViewClicked.
 * The clicked view is kept so that unbind can detach the listener.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;

public class SmVoiceVideoFragment_ViewBinding implements Unbinder {
  private SmVoiceVideoFragment target;

  private View rightImgView;

  @UiThread
  public SmVoiceVideoFragment_ViewBinding(final SmVoiceVideoFragment target, View source) {
    this.target = target;

    target.vVTab = Utils.findRequiredViewAsType(source, R.id.vv_tab, "field 'vVTab'", PagerSlidingTabStrip.class);
    // The view is looked up once without a type. castView then checks that it is an ImageView
    // before assigning the field, and the same view receives the click listener.
    View view = Utils.findRequiredView(source, R.id.right_img, "field 'rightImg' and method 'onViewClicked'");
    target.rightImg = Utils.castView(view, R.id.right_img, "field 'rightImg'", ImageView.class);
    rightImgView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one call of doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.vvViewpager = Utils.findRequiredViewAsType(source, R.id.vv_viewpager, "field 'vvViewpager'", ViewPager.class);
    target.layoutGlobalMsgNew = Utils.findRequiredViewAsType(source, R.id.accost_layout_global_msg, "field 'layoutGlobalMsgNew'", GlobalMsgView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmVoiceVideoFragment target = this.target;
    // Calling unbind twice throws IllegalStateException, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vVTab = null;
    target.rightImg = null;
    target.vvViewpager = null;
    target.layoutGlobalMsgNew = null;

    // Removing the listener drops the listener's reference to the fragment, so the view no longer
    // holds it after unbinding.
    rightImgView.setOnClickListener(null);
    rightImgView = null;
  }
}
