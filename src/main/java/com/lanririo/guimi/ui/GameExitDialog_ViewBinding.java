/*
 * Connects GameExitDialog's annotated fields and click handler to views found in a source view.
 * The constructor looks up each required view by id, fails if a view is missing or has the wrong
 * type, and routes both button clicks to the one onViewClicked method. unbind clears the fields
 * and listeners and may be called only once.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameExitDialog_ViewBinding implements Unbinder {
  private GameExitDialog target;

  private View gameExitCancelView;

  private View gameExitConfirmView;

  @UiThread
  public GameExitDialog_ViewBinding(final GameExitDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent; the view is kept so that
    // unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.game_exit_cancel, "field 'gameExitCancel' and method 'onViewClicked'");
    target.gameExitCancel = Utils.castView(view, R.id.game_exit_cancel, "field 'gameExitCancel'", TextView.class);
    gameExitCancelView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding to onViewClicked, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_exit_confirm, "field 'gameExitConfirm' and method 'onViewClicked'");
    target.gameExitConfirm = Utils.castView(view, R.id.game_exit_confirm, "field 'gameExitConfirm'", TextView.class);
    gameExitConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These views only get fields and no listeners, so unbind has nothing to detach from them.
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.tipTxt = Utils.findRequiredViewAsType(source, R.id.tip_txt, "field 'tipTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameExitDialog target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameExitCancel = null;
    target.gameExitConfirm = null;
    target.tipLayout = null;
    target.buttonLayout = null;
    target.tipTxt = null;

    // Listeners are removed from the kept button views so they no longer hold the dialog.
    gameExitCancelView.setOnClickListener(null);
    gameExitCancelView = null;
    gameExitConfirmView.setOnClickListener(null);
    gameExitConfirmView = null;
  }
}
