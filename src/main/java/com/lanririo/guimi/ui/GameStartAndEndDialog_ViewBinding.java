/*
 * Looks up the single required ImageView by id and assigns it to the dialog's img field; unbind()
 * clears that field.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameStartAndEndDialog_ViewBinding implements Unbinder {
  private GameStartAndEndDialog target;

  @UiThread
  public GameStartAndEndDialog_ViewBinding(GameStartAndEndDialog target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameStartAndEndDialog target = this.target;
    // Calling unbind() twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
