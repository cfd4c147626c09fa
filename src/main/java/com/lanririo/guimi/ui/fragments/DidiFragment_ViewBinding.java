/*
 * Connects the tab strip, view pager and global message view of a DidiFragment's layout to its
 * fields by resource id. unbind nulls the same three fields. Because target is cleared first, a
 * second unbind throws IllegalStateException.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;

public class DidiFragment_ViewBinding implements Unbinder {
  private DidiFragment target;

  @UiThread
  public DidiFragment_ViewBinding(DidiFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has a different
    // type, naming the field in the message.
    target.fdTable = Utils.findRequiredViewAsType(source, R.id.fd_table, "field 'fdTable'", PagerSlidingTabStrip.class);
    target.fdViewpager = Utils.findRequiredViewAsType(source, R.id.fd_viewpager, "field 'fdViewpager'", ViewPager.class);
    target.layoutGlobalMsgNew = Utils.findRequiredViewAsType(source, R.id.layout_global_msg_new, "field 'layoutGlobalMsgNew'", GlobalMsgView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DidiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fdTable = null;
    target.fdViewpager = null;
    target.layoutGlobalMsgNew = null;
  }
}
