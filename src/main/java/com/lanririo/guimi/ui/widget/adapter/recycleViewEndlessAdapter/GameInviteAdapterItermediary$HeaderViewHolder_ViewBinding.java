/*
 * Binds the title TextView of a GameInviteAdapterItermediary.HeaderViewHolder from R.id.title_txt
 * and clears it in unbind. The target is nulled first, so a repeated unbind throws
 * IllegalStateException.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameInviteAdapterItermediary$HeaderViewHolder_ViewBinding implements Unbinder {
  private GameInviteAdapterItermediary.HeaderViewHolder target;
  @UiThread
  public GameInviteAdapterItermediary$HeaderViewHolder_ViewBinding(
      GameInviteAdapterItermediary.HeaderViewHolder target, View source) {
    this.target = target;
    // Fails at bind time if title_txt is missing or is not a TextView.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInviteAdapterItermediary.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.titleTxt = null;
  }
}
