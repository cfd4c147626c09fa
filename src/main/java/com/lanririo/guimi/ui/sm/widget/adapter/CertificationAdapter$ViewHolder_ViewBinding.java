/*
 * Binds the certification photo row's view to its ViewHolder field and clears it again on unbind.
 * The constructor must run first, and unbind may be called only once.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.CertificationPhotoView;

public class CertificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CertificationAdapter.ViewHolder target;

  @UiThread
  public CertificationAdapter$ViewHolder_ViewBinding(CertificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no view with this id or the view is not a
    // CertificationPhotoView.
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'photoLayout'", CertificationPhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoLayout = null;
  }
}
