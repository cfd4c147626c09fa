/*
 * Wires LyGroupInfoActivity's views. Each required view is looked up in the source; edit_img, the
 * photo wall, the base info layout and the handle button are stored in the activity's fields.
 * Clicks on edit_img, group_handle_btn and back_img are routed to onViewClicked through debouncing
 * listeners, and unbind reverses all of this once.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LyGroupPhotoWallLayout;

public class LyGroupInfoActivity_ViewBinding implements Unbinder {
  private LyGroupInfoActivity target;

  /**
   * Kept so that unbind can detach their click listeners.
   */
  private View editImgView;
  private View groupHandleBtnView;
  private View backImgView;

  @UiThread
  public LyGroupInfoActivity_ViewBinding(final LyGroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so the layout
    // and the fields must stay in step.
    view = Utils.findRequiredView(source, R.id.edit_img, "field 'editImg' and method 'onViewClicked'");
    target.editImg = Utils.castView(view, R.id.edit_img, "field 'editImg'", ImageView.class);
    editImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupPhotoWallLayout = Utils.findRequiredViewAsType(source, R.id.root_photo__wall_layout, "field 'groupPhotoWallLayout'", LyGroupPhotoWallLayout.class);
    target.groupBaseInfoLayout = Utils.findRequiredViewAsType(source, R.id.group_base_info_layout, "field 'groupBaseInfoLayout'", GroupBaseInfoLayout.class);
    view = Utils.findRequiredView(source, R.id.group_handle_btn, "field 'groupHandleBtn' and method 'onViewClicked'");
    target.groupHandleBtn = Utils.castView(view, R.id.group_handle_btn, "field 'groupHandleBtn'", Button.class);
    groupHandleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back_img gets a click listener but no field in the activity.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onViewClicked'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupInfoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed. After this the activity's view fields
    // are null.
    target.editImg = null;
    target.groupPhotoWallLayout = null;
    target.groupBaseInfoLayout = null;
    target.groupHandleBtn = null;

    editImgView.setOnClickListener(null);
    editImgView = null;
    groupHandleBtnView.setOnClickListener(null);
    groupHandleBtnView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
