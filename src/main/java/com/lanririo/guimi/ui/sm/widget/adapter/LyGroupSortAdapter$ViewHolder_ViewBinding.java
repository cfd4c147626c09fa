/*
 * Binds the image, caption and selection-mark views of a group-category row to the ViewHolder's
 * fields, and clears them again on unbind, which may run only once.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class LyGroupSortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LyGroupSortAdapter.ViewHolder target;

  @UiThread
  public LyGroupSortAdapter$ViewHolder_ViewBinding(LyGroupSortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks this id or the view has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", XAADraweeView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.selectedImgView = Utils.findRequiredViewAsType(source, R.id.selected_img_view, "field 'selectedImgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupSortAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.descTxt = null;
    target.selectedImgView = null;
  }
}
