/*
 * Binds SmModifyChooseView's three check boxes and three labels from the inflated layout, and
 * routes clicks on each box to target.onViewClicked(v) through debouncing listeners. Each box is
 * looked up once with findRequiredView, cast to CheckBox, and also kept in a private field of this
 * binding. Keeping that field lets unbind() remove the box's listener after it has cleared the
 * target's six fields.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmModifyChooseView_ViewBinding implements Unbinder {
  private SmModifyChooseView target;

  /**
   * These three fields exist only so that unbind() can detach the click listeners.
   */
  private View sCheckBoxView;

  private View mCheckBoxView;

  private View smCheckBoxView;

  @UiThread
  public SmModifyChooseView_ViewBinding(SmModifyChooseView target, View view) {
    this.target = target;

    View view2;
    // One lookup serves both the field and the click binding, and the description names both so
    // that a missing id reports what needed it.
    view2 = Utils.findRequiredView(view, R.id.s_check_box, "field 'sCheckBox' and method 'onViewClicked'");
    target.sCheckBox = Utils.castView(view2, R.id.s_check_box, "field 'sCheckBox'", CheckBox.class);
    sCheckBoxView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so that onViewClicked() can tell the three boxes apart by id.
        // The debouncing base class can drop clicks that come in quick succession.
        target.onViewClicked(v);
      }
    });
    target.sTxt = Utils.findRequiredViewAsType(view, R.id.s_txt, "field 'sTxt'", TextView.class);
    view2 = Utils.findRequiredView(view, R.id.m_check_box, "field 'mCheckBox' and method 'onViewClicked'");
    target.mCheckBox = Utils.castView(view2, R.id.m_check_box, "field 'mCheckBox'", CheckBox.class);
    mCheckBoxView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTxt = Utils.findRequiredViewAsType(view, R.id.m_txt, "field 'mTxt'", TextView.class);
    view2 = Utils.findRequiredView(view, R.id.sm_check_box, "field 'smCheckBox' and method 'onViewClicked'");
    target.smCheckBox = Utils.castView(view2, R.id.sm_check_box, "field 'smCheckBox'", CheckBox.class);
    smCheckBoxView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.smTxt = Utils.findRequiredViewAsType(view, R.id.sm_txt, "field 'smTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmModifyChooseView target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sCheckBox = null;
    target.sTxt = null;
    target.mCheckBox = null;
    target.mTxt = null;
    target.smCheckBox = null;
    target.smTxt = null;

    // With the listeners removed, a late click cannot reach onViewClicked() on a view whose fields
    // were just set to null.
    sCheckBoxView.setOnClickListener(null);
    sCheckBoxView = null;
    mCheckBoxView.setOnClickListener(null);
    mCheckBoxView = null;
    smCheckBoxView.setOnClickListener(null);
    smCheckBoxView = null;
  }
}
