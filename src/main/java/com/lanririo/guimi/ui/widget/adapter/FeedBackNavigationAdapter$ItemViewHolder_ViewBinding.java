/*
 * Binds and releases the two views of a FeedBackNavigationAdapter.ItemViewHolder: the constructor
 * writes the found views into the holder's fields, and unbind clears them.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class FeedBackNavigationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FeedBackNavigationAdapter.ItemViewHolder target;

  @UiThread
  public FeedBackNavigationAdapter$ItemViewHolder_ViewBinding(FeedBackNavigationAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // field name is used in that error message.
    target.afbiTv = Utils.findRequiredViewAsType(source, R.id.afbi_tv, "field 'afbiTv'", TextView.class);
    target.afbiLayout = Utils.findRequiredViewAsType(source, R.id.afbi_layout, "field 'afbiLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackNavigationAdapter.ItemViewHolder target = this.target;
    // A second unbind is rejected, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.afbiTv = null;
    target.afbiLayout = null;
  }
}
