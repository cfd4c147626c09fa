/*
 * Binds the list and loading views of a DIDIRecipientOrderSettingActivity by id, and clears them
 * again in unbind, which throws if called a second time.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class DIDIRecipientOrderSettingActivity_ViewBinding implements Unbinder {
  private DIDIRecipientOrderSettingActivity target;

  @UiThread
  public DIDIRecipientOrderSettingActivity_ViewBinding(DIDIRecipientOrderSettingActivity target,
      View source) {
    this.target = target;

    // Either lookup throws, naming the quoted field, if source lacks the id or holds a view of
    // another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DIDIRecipientOrderSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.loadingLayout = null;
  }
}
