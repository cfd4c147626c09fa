/*
 * Binds the avatar and seatNumberImg fields of an UndercoverResultDialogAdapter.ViewHolder to
 * views found by id in its item view, and clears them again on unbind. Butter Knife's
 * findRequiredViewAsType fails if a view with that id is missing or has a different type.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class UndercoverResultDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UndercoverResultDialogAdapter.ViewHolder holder;

  @UiThread
  public UndercoverResultDialogAdapter$ViewHolder_ViewBinding(UndercoverResultDialogAdapter.ViewHolder holder,
      View holderSource) {
    this.holder = holder;
    holder.avatar = Utils.findRequiredViewAsType(holderSource, R.id.avatar, "field 'avatar'", XAADraweeView.class);
    holder.seatNumberImg = Utils.findRequiredViewAsType(holderSource, R.id.seat_number_img, "field 'seatNumberImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverResultDialogAdapter.ViewHolder holder = this.holder;
    // unbind may run only once; the holder is nulled below, so a second call throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    // Clearing the fields drops the holder's references to the item's views.
    holder.avatar = null;
    holder.seatNumberImg = null;
  }
}
