/*
 * Binds five views from an inflated layout onto fields of an SmStartCertificationActivity and
 * later releases them. The constructor must run on the UI thread after the layout exists, because
 * each required lookup fails if its id is missing or has the wrong type. unbind() drops the target
 * first, so any later unbind call fails instead of silently clearing again.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmStartCertificationActivity_ViewBinding implements Unbinder {
  private SmStartCertificationActivity target;

  @UiThread
  public SmStartCertificationActivity_ViewBinding(SmStartCertificationActivity target, View source) {
    this.target = target;

    target.descInputEditTxt = Utils.findRequiredViewAsType(source, R.id.desc_input_edit_txt, "field 'descInputEditTxt'", EditText.class);
    target.inputFlagTip = Utils.findRequiredViewAsType(source, R.id.input_flag_tip, "field 'inputFlagTip'", TextView.class);
    target.photoListView = Utils.findRequiredViewAsType(source, R.id.photo_list_view, "field 'photoListView'", RecyclerView.class);
    target.photoFlagTip = Utils.findRequiredViewAsType(source, R.id.photo_flag_tip, "field 'photoFlagTip'", TextView.class);
    target.proxyTopicView = Utils.findRequiredViewAsType(source, R.id.proxy_topic_view, "field 'proxyTopicView'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmStartCertificationActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled, which makes the guard above fail on any
    // repeat call.
    this.target = null;

    target.descInputEditTxt = null;
    target.inputFlagTip = null;
    target.photoListView = null;
    target.photoFlagTip = null;
    target.proxyTopicView = null;
  }
}
