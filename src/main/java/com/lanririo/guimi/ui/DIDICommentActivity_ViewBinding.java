/*
 * Binds the rating screen's views by id into its fields and sends clicks on the expand and submit
 * buttons to onViewClicked. The constructor looks up each required view, throwing if one is
 * missing or has the wrong type, and unbind reverses all of it in a fixed order.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XaaStarListView;

public class DIDICommentActivity_ViewBinding implements Unbinder {
  private DIDICommentActivity target;

  /**
   * These two views are kept only so unbind can detach their click listeners after the target
   * fields are cleared.
   */
  private View expandButtonView;
  private View submitBtnView;

  @UiThread
  public DIDICommentActivity_ViewBinding(final DIDICommentActivity target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", XAADraweeView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", LabelView.class);
    // The expand button is both a bound field and a click source, so it is looked up once and then
    // cast and wired from the same view.
    view = Utils.findRequiredView(source, R.id.expand_button, "field 'expandButton' and method 'onViewClicked'");
    target.expandButton = Utils.castView(view, R.id.expand_button, "field 'expandButton'", TextView.class);
    expandButtonView = view;
    // The debouncing listener ignores repeated taps that arrive in quick succession, so a double
    // tap cannot toggle the panel twice or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.labelViewExpand = Utils.findRequiredViewAsType(source, R.id.labelView_expand, "field 'labelViewExpand'", LabelView.class);
    target.commentStarList = Utils.findRequiredViewAsType(source, R.id.comment_star_list, "field 'commentStarList'", XaaStarListView.class);
    target.expandLabelLayout = Utils.findRequiredViewAsType(source, R.id.expand_label_layout, "field 'expandLabelLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", TextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.labelTipLayout = Utils.findRequiredViewAsType(source, R.id.label_tip_layout, "field 'labelTipLayout'", LinearLayout.class);
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.expand_layout, "field 'expandLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DIDICommentActivity target = this.target;
    // Clearing target before the fields makes a second unbind call fail with IllegalStateException
    // instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nameTv = null;
    target.tipTv = null;
    target.labelView = null;
    target.expandButton = null;
    target.labelViewExpand = null;
    target.commentStarList = null;
    target.expandLabelLayout = null;
    target.submitBtn = null;
    target.loadingLayout = null;
    target.labelTipLayout = null;
    target.expandLayout = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the activity.
    expandButtonView.setOnClickListener(null);
    expandButtonView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
