/*
 * Wires and releases the label TextView of LyGroupTagAdapter.ViewHolder: ButterKnife.bind in that
 * holder's constructor reaches this class by its name and runs the constructor, and unbind later
 * clears the reference.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class LyGroupTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LyGroupTagAdapter.ViewHolder target;

  @UiThread
  public LyGroupTagAdapter$ViewHolder_ViewBinding(LyGroupTagAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.feedLabelTxt = Utils.findRequiredViewAsType(source, R.id.feed_label_txt, "field 'feedLabelTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupTagAdapter.ViewHolder target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedLabelTxt = null;
  }
}
