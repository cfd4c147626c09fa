/*
 * Looks up the required list view and loading layout in the source view and stores them in the
 * activity's fields. Each lookup also checks the view's type. unbind nulls both fields and can
 * succeed only once, because it clears the activity reference first and throws if that reference
 * is already gone.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;

public class GameInviteActivity_ViewBinding implements Unbinder {
  private GameInviteActivity activity;

  @UiThread
  public GameInviteActivity_ViewBinding(GameInviteActivity activity, View source) {
    this.activity = activity;

    // The lookup fails at bind time if the layout lacks this id or the view is not of the
    // requested class.
    activity.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ObservableRecyclerVIew.class);
    activity.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInviteActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.scroll = null;
    activity.loadingLayout = null;
  }
}
