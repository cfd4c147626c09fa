/*
 * Fills and clears LyGroupListFragment's five view fields by resource id. The constructor looks
 * each view up with Utils.findRequiredViewAsType, which throws when a view is missing or has the
 * wrong type. unbind clears the stored target first and then nulls every field, so a second unbind
 * throws IllegalStateException.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagListView;
import com.lanririo.guimi.ui.sm.widget.LySearchLayout;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class LyGroupListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private LyGroupListFragment target;

  @UiThread
  public LyGroupListFragment_ViewBinding(LyGroupListFragment target, View source) {
    this.target = target;

    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LySearchLayout.class);
    target.rootTagListLayout = Utils.findRequiredViewAsType(source, R.id.root_tag_list_layout, "field 'rootTagListLayout'", LyGroupTagListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SmRecylcerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmPullRefreshListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.rootTagListLayout = null;
    target.listView = null;
    target.pullRefreshLayout = null;
    target.loadingLayout = null;
  }
}
