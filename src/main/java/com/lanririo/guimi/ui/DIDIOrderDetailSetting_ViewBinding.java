/*
 * Binds the views of a DIDIOrderDetailSetting by id from a source view into its fields, and clears
 * them again later. The constructor fills every field at once, and unbind nulls the same ten
 * fields. unbind may run only once per binding: a second call finds the target already cleared and
 * throws.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.XaaStarListView;

public class DIDIOrderDetailSetting_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private DIDIOrderDetailSetting target;

  @UiThread
  public DIDIOrderDetailSetting_ViewBinding(DIDIOrderDetailSetting target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if source lacks the id or the view
    // found has another type, so a layout missing any of these ids cannot be bound.
    target.swicthButton = Utils.findRequiredViewAsType(source, R.id.swicth, "field 'swicthButton'", ToggleButton.class);
    target.commentStarList = Utils.findRequiredViewAsType(source, R.id.comment_star_list, "field 'commentStarList'", XaaStarListView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.category_tv, "field 'categoryTv'", TextView.class);
    // The two divider lines are kept as plain View, so only the id is checked, not the type.
    target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
    target.times = Utils.findRequiredViewAsType(source, R.id.times, "field 'times'", TextView.class);
    target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", LabelView.class);
    target.integratedCommentLayout = Utils.findRequiredViewAsType(source, R.id.integrated_comment_layout, "field 'integratedCommentLayout'", LinearLayout.class);
    target.detailCommentLayout = Utils.findRequiredViewAsType(source, R.id.detail_comment_layout, "field 'detailCommentLayout'", LinearLayout.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DIDIOrderDetailSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.swicthButton = null;
    target.commentStarList = null;
    target.categoryTv = null;
    target.line1 = null;
    target.times = null;
    target.line2 = null;
    target.labelView = null;
    target.integratedCommentLayout = null;
    target.detailCommentLayout = null;
    target.tip = null;
  }
}
