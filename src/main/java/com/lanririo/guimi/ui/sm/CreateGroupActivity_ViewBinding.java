/*
 * Generated binder that assigns CreateGroupActivity's two view fields from the given root and
 * routes clicks on the create button to onViewClicked. unbind reverses all of it, clearing the
 * fields and the listener.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  private View createGroupBtnView;

  @UiThread
  public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
    this.target = target;

    View view;
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", XAADraweeView.class);
    view = Utils.findRequiredView(source, R.id.create_group_btn, "field 'createGroupBtn' and method 'onViewClicked'");
    target.createGroupBtn = Utils.castView(view, R.id.create_group_btn, "field 'createGroupBtn'", Button.class);
    createGroupBtnView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupActivity target = this.target;
    // A second call to unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgView = null;
    target.createGroupBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    createGroupBtnView.setOnClickListener(null);
    createGroupBtnView = null;
  }
}
