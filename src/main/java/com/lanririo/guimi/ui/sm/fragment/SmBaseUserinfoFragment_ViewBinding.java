/*
 * Fills the five @BindView fields of SmBaseUserinfoFragment from its inflated layout and clears
 * them again in unbind. Each lookup requires the view to exist with the expected class, and the
 * string names the field for the error message. No click handlers are attached, so unbind only
 * nulls fields, and a second unbind throws because target is cleared first.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmCoordiantorLayout;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;

public class SmBaseUserinfoFragment_ViewBinding implements Unbinder {
  private SmBaseUserinfoFragment target;

  @UiThread
  public SmBaseUserinfoFragment_ViewBinding(SmBaseUserinfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, so a
    // mismatched layout fails here at bind time.
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", SmAdView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SmRecylcerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmPullRefreshListView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", SmCoordiantorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmBaseUserinfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so code that can run after onDestroyView
    // must check them, as requestFail does.
    target.layoutAd = null;
    target.listView = null;
    target.pullRefreshLayout = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
  }
}
