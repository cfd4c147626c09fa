/*
 * Binds the three views of a comment-send row, the label text, the like icon and the background
 * layout, to a ViewHolder's fields, and clears them again on unbind. The constructor looks up each
 * view by id in the source view and checks its type, failing if a view is absent.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class DIDIComentSendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DIDIComentSendAdapter.ViewHolder target;

  @UiThread
  public DIDIComentSendAdapter$ViewHolder_ViewBinding(DIDIComentSendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.likeImg = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'likeImg'", ImageView.class);
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bg_layout, "field 'bgLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DIDIComentSendAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.likeImg = null;
    target.bgLayout = null;
  }
}
