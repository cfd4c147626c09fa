/*
 * Binds the views of SmNewBaseDiscoverFragment: the constructor looks up five views by id in the
 * inflated layout and stores them in the fragment's package-private fields, and unbind sets those
 * fields back to null. findRequiredViewAsType throws when a view is missing or has another type,
 * naming the field in its message. ButterKnife.bind in onCreateView creates it, and onDestroyView
 * calls unbind.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmFeedLabelView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class SmNewBaseDiscoverFragment_ViewBinding implements Unbinder {
  private SmNewBaseDiscoverFragment target;

  @UiThread
  public SmNewBaseDiscoverFragment_ViewBinding(SmNewBaseDiscoverFragment target, View source) {
    this.target = target;

    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", SmAdView.class);
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'labelLayout'", SmFeedLabelView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SmRecylcerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmPullRefreshListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmNewBaseDiscoverFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAd = null;
    target.labelLayout = null;
    target.listView = null;
    target.pullRefreshLayout = null;
    target.loadingLayout = null;
  }
}
