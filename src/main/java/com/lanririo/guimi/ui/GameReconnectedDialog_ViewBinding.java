/*
 * Binds the reconnect dialog's views by id from a source view and assigns them to the dialog's
 * fields. It also routes clicks on the exit text through a debouncing listener to onViewClicked.
 * unbind() clears those fields and the click listener, and may run only once per binding.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameReconnectedDialog_ViewBinding implements Unbinder {
  private GameReconnectedDialog target;

  private View exitView;

  @UiThread
  public GameReconnectedDialog_ViewBinding(GameReconnectedDialog target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is missing from the layout, and the description names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.reconnet_exit_tx, "field 'reconnetExitTx' and method 'onViewClicked'");
    target.reconnetExitTx = Utils.castView(view, R.id.reconnet_exit_tx, "field 'reconnetExitTx'", TextView.class);
    // The exit view is kept so unbind() can detach its click listener after the dialog's field has
    // been cleared.
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.whitePoint1 = Utils.findRequiredView(source, R.id.white_point_1, "field 'whitePoint1'");
    target.whitePoint2 = Utils.findRequiredView(source, R.id.white_point_2, "field 'whitePoint2'");
    target.whitePoint3 = Utils.findRequiredView(source, R.id.white_point_3, "field 'whitePoint3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameReconnectedDialog target = this.target;
    // A second unbind() finds target already null and throws, which keeps each binding to a single
    // release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reconnetExitTx = null;
    target.tip = null;
    target.whitePoint1 = null;
    target.whitePoint2 = null;
    target.whitePoint3 = null;

    exitView.setOnClickListener(null);
    exitView = null;
  }
}
