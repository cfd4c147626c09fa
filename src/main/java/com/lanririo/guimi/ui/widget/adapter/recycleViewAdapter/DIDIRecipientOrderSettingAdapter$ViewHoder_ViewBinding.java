/*
 * ButterKnife binder that fills the text and status TextViews of a
 * DIDIRecipientOrderSettingAdapter.ViewHoder from its item view and clears them on unbind.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class DIDIRecipientOrderSettingAdapter$ViewHoder_ViewBinding implements Unbinder {
  private DIDIRecipientOrderSettingAdapter.ViewHoder target;

  @UiThread
  public DIDIRecipientOrderSettingAdapter$ViewHoder_ViewBinding(DIDIRecipientOrderSettingAdapter.ViewHoder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the item layout, and names the field
    // in its message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DIDIRecipientOrderSettingAdapter.ViewHoder target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.status = null;
  }
}
