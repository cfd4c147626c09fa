/*
 * Wires FeedChooseModeDialog to its layout. It finds the video, image-text and cancel views in
 * source, stores them in the dialog's fields and attaches click listeners that forward to
 * onViewClicked. It keeps its own references to the views so unbind can detach the listeners
 * later. unbind clears the fields and listeners and may run only once.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class FeedChooseModeDialog_ViewBinding implements Unbinder {
  private FeedChooseModeDialog target;

  private View videoView;
  private View imgTexView;
  private View cancelView;

  @UiThread
  public FeedChooseModeDialog_ViewBinding(FeedChooseModeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id. A
    // missing view is caught at bind time, not on a later click.
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'onViewClicked'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", TextView.class);
    videoView = view;
    // DebouncingOnClickListener drops a quick second tap, so a double tap cannot fire two choices
    // before the dialog dismisses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_tex, "field 'imgTex' and method 'onViewClicked'");
    target.imgTex = Utils.castView(view, R.id.img_tex, "field 'imgTex'", TextView.class);
    imgTexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling target first makes a second unbind call throw "Bindings already cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    FeedChooseModeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.video = null;
    target.imgTex = null;
    target.cancel = null;

    // The listeners are removed before the view references are dropped. Otherwise the views would
    // keep the dialog reachable through the listeners.
    videoView.setOnClickListener(null);
    videoView = null;
    imgTexView.setOnClickListener(null);
    imgTexView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
