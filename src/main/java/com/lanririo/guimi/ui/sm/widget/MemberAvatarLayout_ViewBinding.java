/*
 * Binds the three child views of a MemberAvatarLayout by id in its constructor and releases them
 * in unbind. Each lookup fails fast if the id is missing or holds a view of another type, and
 * unbind can only run once per binding.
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

public class MemberAvatarLayout_ViewBinding implements Unbinder {
  private MemberAvatarLayout target;

  @UiThread
  public MemberAvatarLayout_ViewBinding(MemberAvatarLayout target, View source) {
    this.target = target;

    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name_txt, "field 'nameTxt'", TextView.class);
    target.identityTxt = Utils.findRequiredViewAsType(source, R.id.identity_txt, "field 'identityTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberAvatarLayout target = this.target;
    // Because target is cleared first, a second unbind throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarLayout = null;
    target.nameTxt = null;
    target.identityTxt = null;
  }
}
