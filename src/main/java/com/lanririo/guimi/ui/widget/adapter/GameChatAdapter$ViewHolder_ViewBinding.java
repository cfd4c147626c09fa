/*
 * Binds the four views of a GameChatAdapter.ViewHolder into its fields when constructed, and nulls
 * them again in unbind.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class GameChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GameChatAdapter.ViewHolder target;

  @UiThread
  public GameChatAdapter$ViewHolder_ViewBinding(GameChatAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", XAADraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.contet = Utils.findRequiredViewAsType(source, R.id.contet, "field 'contet'", TextView.class);
    target.watcherTv = Utils.findRequiredViewAsType(source, R.id.watcher_tv, "field 'watcherTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameChatAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.contet = null;
    target.watcherTv = null;
  }
}
