/*
 * ButterKnife binding for XAAUpgradeDialog. The constructor finds each annotated view in the
 * source view and stores it, cast to its type, in the dialog's package-private fields. It gives
 * the two clickable views debounced listeners that forward to onViewClicked. unbind reverses all
 * of this by nulling the fields and detaching the listeners, and can succeed only once.
 */
package com.lanririo.guimi.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class XAAUpgradeDialog_ViewBinding implements Unbinder {
  private XAAUpgradeDialog target;

  /**
   * The clickable views are kept here because unbind nulls the dialog's fields but still has to
   * remove these listeners.
   */
  private View cancelView;
  private View upgradeView;

  @UiThread
  public XAAUpgradeDialog_ViewBinding(XAAUpgradeDialog target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, with this description naming the field and method
    // in the message.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", ImageView.class);
    cancelView = view;
    // The debouncing listener ignores repeated clicks in quick succession, so rapid taps do not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both buttons call the same method, which tells them apart by view id.
        target.onViewClicked(clickedView);
      }
    });
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.version_txt, "field 'versionTxt'", TextView.class);
    target.upgradeContent = Utils.findRequiredViewAsType(source, R.id.upgrade_content, "field 'upgradeContent'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.upgrade_click_btn, "field 'upgradeClickBtn' and method 'onViewClicked'");
    target.upgradeClickBtn = Utils.castView(view, R.id.upgrade_click_btn, "field 'upgradeClickBtn'", TextView.class);
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.upgradeProgressbar = Utils.findRequiredViewAsType(source, R.id.upgrade_progressbar, "field 'upgradeProgressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XAAUpgradeDialog target = this.target;
    // target is cleared first, so a second unbind throws instead of acting on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.versionTxt = null;
    target.upgradeContent = null;
    target.contentLayout = null;
    target.upgradeClickBtn = null;
    target.upgradeProgressbar = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
