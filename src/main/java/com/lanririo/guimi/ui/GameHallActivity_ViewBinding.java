/*
 * Looks up four required views in the source view, stores each one as a TextView in the activity's
 * fields, and sends every click on them to the activity's single onViewClicked handler, which
 * tells them apart by the clicked view. The constructor must run on the UI thread before those
 * fields are used. unbind reverses the work by nulling the fields and detaching the listeners, and
 * it can succeed only once, because a second call finds the activity reference already cleared and
 * throws.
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

public class GameHallActivity_ViewBinding implements Unbinder {
  private GameHallActivity activity;

  /**
   * Each view is also kept here, so unbind can still detach its listener after the matching
   * activity field has been nulled.
   */
  private View voiceBtnView;
  private View txtBtnView;
  private View exitTxView;
  private View ruleTxView;

  @UiThread
  public GameHallActivity_ViewBinding(final GameHallActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView fails at bind time if the layout lacks this id, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.voice_btn, "field 'voiceBtn' and method 'onViewClicked'");
    activity.voiceBtn = Utils.castView(view, R.id.voice_btn, "field 'voiceBtn'", TextView.class);
    voiceBtnView = view;
    // A debouncing listener suppresses repeated clicks that arrive in quick succession, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_btn, "field 'txtBtn' and method 'onViewClicked'");
    activity.txtBtn = Utils.castView(view, R.id.txt_btn, "field 'txtBtn'", TextView.class);
    txtBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_tx, "field 'exitTx' and method 'onViewClicked'");
    activity.exitTx = Utils.castView(view, R.id.exit_tx, "field 'exitTx'", TextView.class);
    exitTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_tx, "field 'ruleTx' and method 'onViewClicked'");
    activity.ruleTx = Utils.castView(view, R.id.rule_tx, "field 'ruleTx'", TextView.class);
    ruleTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameHallActivity activity = this.activity;
    // The field is copied to a local and cleared before anything else, so a repeated unbind fails
    // fast instead of touching views that were already released.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.voiceBtn = null;
    activity.txtBtn = null;
    activity.exitTx = null;
    activity.ruleTx = null;

    voiceBtnView.setOnClickListener(null);
    voiceBtnView = null;
    txtBtnView.setOnClickListener(null);
    txtBtnView = null;
    exitTxView.setOnClickListener(null);
    exitTxView = null;
    ruleTxView.setOnClickListener(null);
    ruleTxView = null;
  }
}
