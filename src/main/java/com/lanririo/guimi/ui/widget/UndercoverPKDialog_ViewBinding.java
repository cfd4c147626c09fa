/*
 * Holds the view lookups for UndercoverPKDialog. ButterKnife.bind(this) in onCreate runs the
 * constructor, which assigns imgPk and recyclerView by id and throws when either is missing or of
 * the wrong type. unbind clears both fields, and a second call throws IllegalStateException.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class UndercoverPKDialog_ViewBinding implements Unbinder {
  private UndercoverPKDialog target;

  @UiThread
  public UndercoverPKDialog_ViewBinding(UndercoverPKDialog target, View source) {
    this.target = target;

    target.imgPk = Utils.findRequiredViewAsType(source, R.id.img_pk, "field 'imgPk'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverPKDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPk = null;
    target.recyclerView = null;
  }
}
