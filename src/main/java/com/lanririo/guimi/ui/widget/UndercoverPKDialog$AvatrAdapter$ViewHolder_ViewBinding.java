/*
 * Binds the avatar view for each item row of the PK dialog's grid. ButterKnife.bind(this,
 * itemView) in the holder's constructor runs it. unbind clears the avatar field, and a second
 * unbind throws.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class UndercoverPKDialog$AvatrAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UndercoverPKDialog.AvatrAdapter.ViewHolder target;

  @UiThread
  public UndercoverPKDialog$AvatrAdapter$ViewHolder_ViewBinding(
      UndercoverPKDialog.AvatrAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", XAADraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverPKDialog.AvatrAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
  }
}
