/*
 * Binds LyGroupItemInfoLayout's three view fields to their ids in the inflated layout and clears
 * them on unbind.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class LyGroupItemInfoLayout_ViewBinding implements Unbinder {
  private LyGroupItemInfoLayout target;

  /**
   * Each lookup throws if an id is missing or the view has the wrong type, so the layout must
   * contain all three views.
   */
  @UiThread
  public LyGroupItemInfoLayout_ViewBinding(LyGroupItemInfoLayout target, View source) {
    this.target = target;

    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", XAADraweeView.class);
  }

  /**
   * target is cleared first, so a second unbind throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LyGroupItemInfoLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTxt = null;
    target.contentTxt = null;
    target.imageView = null;
  }
}
