/*
 * Wires and releases the label TextView of SmFeedLabelAdatper.ViewHolder. ButterKnife.bind in that
 * holder's constructor reaches this class by its name, and the lookup throws if the row lacks a
 * TextView with that id.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmFeedLabelAdatper$ViewHolder_ViewBinding implements Unbinder {
  private SmFeedLabelAdatper.ViewHolder target;

  @UiThread
  public SmFeedLabelAdatper$ViewHolder_ViewBinding(SmFeedLabelAdatper.ViewHolder target,
      View source) {
    this.target = target;

    target.feedLabelTxt = Utils.findRequiredViewAsType(source, R.id.feed_label_txt, "field 'feedLabelTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFeedLabelAdatper.ViewHolder target = this.target;
    // target is nulled right after this check, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedLabelTxt = null;
  }
}
