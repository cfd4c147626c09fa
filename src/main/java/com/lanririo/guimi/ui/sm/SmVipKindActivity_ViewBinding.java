/*
 * ButterKnife binder for SmVipKindActivity that looks up six views by id and stores them in the
 * activity's fields. Only the buy button gets a click listener, which calls the activity's
 * no-argument onViewClicked. unbind nulls those fields and removes the button listener, and throws
 * if called twice.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmVipKindActivity_ViewBinding implements Unbinder {
  private SmVipKindActivity target;

  private View btnView;

  /**
   * Each lookup throws when its id is missing from source or the view has another type.
   */
  @UiThread
  public SmVipKindActivity_ViewBinding(SmVipKindActivity target, View source) {
    this.target = target;

    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", SmPersonTagView.class);
    target.vipDescTxt = Utils.findRequiredViewAsType(source, R.id.vip_desc_txt, "field 'vipDescTxt'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    btnView = view;
    // The debouncing listener drops rapid repeat taps, so one tap opens the pay dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.activeView = Utils.findRequiredViewAsType(source, R.id.active_view, "field 'activeView'", XAADraweeView.class);
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException instead of unbinding
   * again.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmVipKindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickName = null;
    target.tagLayout = null;
    target.vipDescTxt = null;
    target.listView = null;
    target.btn = null;
    target.activeView = null;

    // Removing the listener drops the anonymous class that holds the activity.
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
