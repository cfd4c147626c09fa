/*
 * Binds SmVideoFeedFragment's views: five views are looked up by id, and the record button also
 * gets a DebouncingOnClickListener that calls onViewClicked. The button is kept in recordVideoView
 * so unbind can detach that listener after nulling the fragment's fields. A missing view or one of
 * the wrong type throws from the lookup, and a second unbind throws IllegalStateException because
 * the first one clears target.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class SmVideoFeedFragment_ViewBinding implements Unbinder {
  private SmVideoFeedFragment target;

  /**
   * Held only so unbind can remove the click listener installed on it.
   */
  private View recordVideoView;

  @UiThread
  public SmVideoFeedFragment_ViewBinding(final SmVideoFeedFragment target, View source) {
    this.target = target;

    View view;
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", SmAdView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SmRecylcerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmPullRefreshListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    view = Utils.findRequiredView(source, R.id.record_video_btn, "field 'recordVideoBtn' and method 'onViewClicked'");
    // castView checks that the view already found is an ImageView, so one lookup serves both the
    // field and the click listener.
    target.recordVideoBtn = Utils.castView(view, R.id.record_video_btn, "field 'recordVideoBtn'", ImageView.class);
    recordVideoView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmVideoFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAd = null;
    target.listView = null;
    target.pullRefreshLayout = null;
    target.loadingLayout = null;
    target.recordVideoBtn = null;

    // Detaching the listener means a tap on a view that outlives the binding no longer calls into
    // the fragment.
    recordVideoView.setOnClickListener(null);
    recordVideoView = null;
  }
}
