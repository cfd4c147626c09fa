/*
 * Binds the five views of a GameInviteAdapterItermediary.ContentViewHolder. The constructor looks
 * each id up in the row view and assigns it to the holder. unbind nulls every field so the holder
 * drops its references to the row. After the first unbind the target is null, and a second call
 * throws IllegalStateException.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class GameInviteAdapterItermediary$ContentViewHolder_ViewBinding implements Unbinder {
  private GameInviteAdapterItermediary.ContentViewHolder target;
  @UiThread
  public GameInviteAdapterItermediary$ContentViewHolder_ViewBinding(
      GameInviteAdapterItermediary.ContentViewHolder target, View source) {
    this.target = target;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", XAADraweeView.class);
    target.inviteFlagTxt = Utils.findRequiredViewAsType(source, R.id.invite_flag_txt, "field 'inviteFlagTxt'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // divideLine is looked up as a plain View, so any view type passes here; the other four fields
    // must match their declared classes.
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInviteAdapterItermediary.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.checkBox = null;
    target.avatar = null;
    target.inviteFlagTxt = null;
    target.name = null;
    target.divideLine = null;
  }
}
