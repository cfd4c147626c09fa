/*
 * Binds the voteAvatar field of an UndercoverVoteInfoLeftAdapter.ViewHolder to the vote_avatar
 * view in its item view, and clears it on unbind. Butter Knife's findRequiredViewAsType fails if
 * that view is absent or of another type.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class UndercoverVoteInfoLeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UndercoverVoteInfoLeftAdapter.ViewHolder holder;

  @UiThread
  public UndercoverVoteInfoLeftAdapter$ViewHolder_ViewBinding(UndercoverVoteInfoLeftAdapter.ViewHolder holder,
      View holderSource) {
    this.holder = holder;
    holder.voteAvatar = Utils.findRequiredViewAsType(holderSource, R.id.vote_avatar, "field 'voteAvatar'", XAADraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverVoteInfoLeftAdapter.ViewHolder holder = this.holder;
    // unbind may run only once; the holder reference is nulled next, so a repeat call throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.voteAvatar = null;
  }
}
