/*
 * Looks up the views of UndercoverRoomActivity inside the given source view, stores them in the
 * activity's fields, and routes clicks on five of them to onViewClicked; unbind undoes all of it.
 * The five clickable views are also kept here, because unbind must detach their listeners after
 * the activity's fields are nulled. The constructor needs the layout to be present in source
 * already, and unbind may run only once per binding.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;

/**
 * Binds the views of UndercoverRoomActivity; exit, invite, chat, status and send clicks go to
 * onViewClicked.
 */
public class UndercoverRoomActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and doubles as the marker that the binding was cleared.
   */
  private UndercoverRoomActivity activity;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View exitTxView;
  private View inviteBtnView;
  private View chatBtnView;
  private View changeStatusBtnView;
  private View sendBtnView;

  @UiThread
  public UndercoverRoomActivity_ViewBinding(final UndercoverRoomActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws with the given description if the id is missing from source, so a
    // layout without exit_tx fails here instead of later through a null field.
    view = Utils.findRequiredView(source, R.id.exit_tx, "field 'exitTx' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView.
    activity.exitTx = Utils.castView(view, R.id.exit_tx, "field 'exitTx'", TextView.class);
    exitTxView = view;
    // The debouncing listener ignores clicks on any debounced view until its posted re-enable
    // runs, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five buttons share onViewClicked, which has to tell them apart by the clicked view.
        activity.onViewClicked(clickedView);
      }
    });
    // Views without a click handler need only the typed lookup, and no reference is kept here.
    activity.undercoverNumTx = Utils.findRequiredViewAsType(source, R.id.undercover_num_tx, "field 'undercoverNumTx'", TextView.class);
    activity.commomNumTx = Utils.findRequiredViewAsType(source, R.id.commom_num_tx, "field 'commomNumTx'", TextView.class);
    activity.txGameProgress = Utils.findRequiredViewAsType(source, R.id.tx_game_progress, "field 'txGameProgress'", TextView.class);
    activity.countdownTx = Utils.findRequiredViewAsType(source, R.id.countdown_tx, "field 'countdownTx'", TextView.class);
    // Same pattern as exit_tx: required lookup, cast, keep the view, attach the debounced click.
    view = Utils.findRequiredView(source, R.id.change_status_btn, "field 'changeStatusBtn' and method 'onViewClicked'");
    activity.changeStatusBtn = Utils.castView(view, R.id.change_status_btn, "field 'changeStatusBtn'", TextView.class);
    changeStatusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn' and method 'onViewClicked'");
    activity.inviteBtn = Utils.castView(view, R.id.invite_btn, "field 'inviteBtn'", TextView.class);
    inviteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.buttonSpeak = Utils.findRequiredViewAsType(source, R.id.button_speak, "field 'buttonSpeak'", ImageView.class);
    activity.keyTxt = Utils.findRequiredViewAsType(source, R.id.key_txt, "field 'keyTxt'", TextView.class);
    activity.imgWatching = Utils.findRequiredViewAsType(source, R.id.img_watching, "field 'imgWatching'", ImageView.class);
    activity.judgImg = Utils.findRequiredViewAsType(source, R.id.judg_img, "field 'judgImg'", ImageView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // The cast requires game_root_layout to be an ObservableRelativeLayout in the layout, or
    // construction fails.
    activity.gameRootLayout = Utils.findRequiredViewAsType(source, R.id.game_root_layout, "field 'gameRootLayout'", ObservableRelativeLayout.class);
    activity.inputTxt = Utils.findRequiredViewAsType(source, R.id.input_txt, "field 'inputTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onViewClicked'");
    activity.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", TextView.class);
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_btn, "field 'chatBtn' and method 'onViewClicked'");
    activity.chatBtn = Utils.castView(view, R.id.chat_btn, "field 'chatBtn'", TextView.class);
    chatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.inputTextLayout = Utils.findRequiredViewAsType(source, R.id.input_text_layout, "field 'inputTextLayout'", LinearLayout.class);
    activity.listChat = Utils.findRequiredViewAsType(source, R.id.list_chat, "field 'listChat'", ListView.class);
    activity.presenterLayout = Utils.findRequiredViewAsType(source, R.id.presenter_layout, "field 'presenterLayout'", RelativeLayout.class);
    activity.txtTipTime = Utils.findRequiredViewAsType(source, R.id.txt_tip_time, "field 'txtTipTime'", TextView.class);
    activity.txtTipKey = Utils.findRequiredViewAsType(source, R.id.txt_tip_key, "field 'txtTipKey'", TextView.class);
    activity.txtTipLayout = Utils.findRequiredViewAsType(source, R.id.txt_tip_layout, "field 'txtTipLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverRoomActivity activity = this.activity;
    // A second unbind throws instead of silently clearing again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the check above catches every later call.
    this.activity = null;

    // Nulling the fields stops the activity from holding the view tree after unbinding.
    activity.exitTx = null;
    activity.undercoverNumTx = null;
    activity.commomNumTx = null;
    activity.txGameProgress = null;
    activity.countdownTx = null;
    activity.changeStatusBtn = null;
    activity.inviteBtn = null;
    activity.buttonSpeak = null;
    activity.keyTxt = null;
    activity.imgWatching = null;
    activity.judgImg = null;
    activity.recyclerView = null;
    activity.bottomLayout = null;
    activity.gameRootLayout = null;
    activity.inputTxt = null;
    activity.sendBtn = null;
    activity.chatBtn = null;
    activity.inputTextLayout = null;
    activity.listChat = null;
    activity.presenterLayout = null;
    activity.txtTipTime = null;
    activity.txtTipKey = null;
    activity.txtTipLayout = null;

    // Removing the listeners drops the anonymous listeners, which reference the activity, from the
    // views.
    exitTxView.setOnClickListener(null);
    exitTxView = null;
    inviteBtnView.setOnClickListener(null);
    inviteBtnView = null;
    chatBtnView.setOnClickListener(null);
    chatBtnView = null;
    changeStatusBtnView.setOnClickListener(null);
    changeStatusBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
