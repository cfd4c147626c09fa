/*
 * Binds the avatar view of an UndercoverVoteInfoRightAdapter.ViewHolder: the constructor finds it
 * in the item view and stores it on the holder, and unbind clears it again.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class UndercoverVoteInfoRightAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UndercoverVoteInfoRightAdapter.ViewHolder target;
  @UiThread
  public UndercoverVoteInfoRightAdapter$ViewHolder_ViewBinding(
      UndercoverVoteInfoRightAdapter.ViewHolder target, View source) {
    this.target = target;
    // ButterKnife throws at bind time if vote_avatar is missing or is not an XAADraweeView, naming
    // the field in the message.
    target.voteAvatar = Utils.findRequiredViewAsType(source, R.id.vote_avatar, "field 'voteAvatar'", XAADraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverVoteInfoRightAdapter.ViewHolder target = this.target;
    // The target is nulled below, so unbind can run only once and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.voteAvatar = null;
  }
}
