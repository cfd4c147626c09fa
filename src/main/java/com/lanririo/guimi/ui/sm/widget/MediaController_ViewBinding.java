/*
 * Connects MediaController's annotated views to the inflated control layout and routes clicks on
 * the play checkbox to onViewClicked. unbind clears those fields and removes the click listener. A
 * second unbind call throws.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class MediaController_ViewBinding implements Unbinder {
  private MediaController target;

  private View playClickView;

  @UiThread
  public MediaController_ViewBinding(MediaController target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    View view;
    // This single lookup serves both the playerView field and the click handler. The view is kept
    // so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.player_view, "field 'playerView' and method 'onViewClicked'");
    target.playerView = Utils.castView(view, R.id.player_view, "field 'playerView'", CheckBox.class);
    playClickView = view;
    // The debouncing listener drops clicks that follow another one too quickly, so a double tap
    // does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.currrentPlayTimeTxt = Utils.findRequiredViewAsType(source, R.id.currrent_play_time_txt, "field 'currrentPlayTimeTxt'", TextView.class);
    target.totalPlayTimeTxt = Utils.findRequiredViewAsType(source, R.id.total_play_time_txt, "field 'totalPlayTimeTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.playerView = null;
    target.seekBar = null;
    target.currrentPlayTimeTxt = null;
    target.totalPlayTimeTxt = null;

    // Removing the listener drops the callback's captured reference to the target.
    playClickView.setOnClickListener(null);
    playClickView = null;
  }
}
