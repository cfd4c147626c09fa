/*
 * Wires and releases the state text and progress bar of SmFootViewHolder. ButterKnife.bind in the
 * holder's constructor reaches this class by name and runs this constructor.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmFootViewHolder_ViewBinding implements Unbinder {
  private SmFootViewHolder target;

  @UiThread
  public SmFootViewHolder_ViewBinding(SmFootViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the footer layout lacks the id or holds another view type under it.
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFootViewHolder target = this.target;
    // target is nulled after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.state = null;
    target.progress = null;
  }
}
