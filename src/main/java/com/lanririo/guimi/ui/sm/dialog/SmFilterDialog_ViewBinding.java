/*
 * Binds a SmFilterDialog's views and click handlers from its inflated view tree, and undoes the
 * binding in unbind. The constructor looks up four views by id into the dialog's fields. It also
 * hooks the cancel image and the confirm layout to the same onViewClicked method through
 * debouncing listeners. Those two clickable views are kept here so unbind can detach their
 * listeners, and a second unbind throws.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;

public class SmFilterDialog_ViewBinding implements Unbinder {
  private SmFilterDialog target;

  /**
   * Kept only so unbind can remove its listener, since the dialog has no field for this view.
   */
  private View cancelImgView;

  private View confirmLayoutView;

  @UiThread
  public SmFilterDialog_ViewBinding(SmFilterDialog target, View source) {
    this.target = target;

    View view;
    target.addressChooseLayout = Utils.findRequiredViewAsType(source, R.id.address_choose_layout, "field 'addressChooseLayout'", FrameLayout.class);
    target.groupArea = Utils.findRequiredViewAsType(source, R.id.group_area, "field 'groupArea'", Group.class);
    target.filterLayoutListView = Utils.findRequiredViewAsType(source, R.id.filter_layout_list_view, "field 'filterLayoutListView'", RecyclerView.class);
    target.swicthLayout = Utils.findRequiredViewAsType(source, R.id.swicth_layout, "field 'swicthLayout'", SmSwitchView.class);
    view = Utils.findRequiredView(source, R.id.cancle_img, "method 'onViewClicked'");
    cancelImgView = view;
    // The debouncing base class filters rapid repeat clicks before doClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both clickable views call this one method, so onViewClicked must tell them apart by the
        // clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_layout, "method 'onViewClicked'");
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFilterDialog target = this.target;
    // Clearing target before anything else makes a repeated unbind fail fast instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressChooseLayout = null;
    target.groupArea = null;
    target.filterLayoutListView = null;
    target.swicthLayout = null;

    // Removing the listeners drops the references the anonymous classes hold to the dialog through
    // target.
    cancelImgView.setOnClickListener(null);
    cancelImgView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
  }
}
