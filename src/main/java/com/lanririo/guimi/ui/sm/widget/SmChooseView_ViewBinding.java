/*
 * Binds three check boxes of an SmChooseView to its fields and sends their clicks to its
 * onViewClicked, in the Butter Knife generated binding pattern. The constructor stores each view
 * both in the target field and in a private field here, and unbind later uses the private
 * references to detach listeners and clear everything.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmChooseView_ViewBinding implements Unbinder {
  private SmChooseView target;

  /**
   * Kept apart from target.smCheckBox so unbind can still detach the listener after that field is
   * cleared.
   */
  private View smCheckBoxView;

  private View sCheckBoxView;

  private View mCheckBoxView;

  @UiThread
  public SmChooseView_ViewBinding(final SmChooseView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.sm_check_box, "field 'smCheckBox' and method 'onViewClicked'");
    target.smCheckBox = Utils.castView(view, R.id.sm_check_box, "field 'smCheckBox'", CheckBox.class);
    smCheckBoxView = view;
    // DebouncingOnClickListener drops rapid repeat clicks; all three boxes share the one
    // onViewClicked handler, which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_check_box, "field 'sCheckBox' and method 'onViewClicked'");
    target.sCheckBox = Utils.castView(view, R.id.s_check_box, "field 'sCheckBox'", CheckBox.class);
    sCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_check_box, "field 'mCheckBox' and method 'onViewClicked'");
    target.mCheckBox = Utils.castView(view, R.id.m_check_box, "field 'mCheckBox'", CheckBox.class);
    mCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmChooseView target = this.target;
    // Clearing target first makes any repeat unbind throw instead of touching already nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smCheckBox = null;
    target.sCheckBox = null;
    target.mCheckBox = null;

    smCheckBoxView.setOnClickListener(null);
    smCheckBoxView = null;
    sCheckBoxView.setOnClickListener(null);
    sCheckBoxView = null;
    mCheckBoxView.setOnClickListener(null);
    mCheckBoxView = null;
  }
}
