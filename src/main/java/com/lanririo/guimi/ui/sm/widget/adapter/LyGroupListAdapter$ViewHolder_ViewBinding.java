/*
 * Binds the seven views of a group-list row (avatar, name, level, member count, description,
 * button and tags) to the ViewHolder's fields by id, casting each to its field's type, and undoes
 * this on unbind. The constructor throws if any of these views is missing or has the wrong type.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagsView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class LyGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LyGroupListAdapter.ViewHolder target;

  @UiThread
  public LyGroupListAdapter$ViewHolder_ViewBinding(LyGroupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name_txt, "field 'nameTxt'", TextView.class);
    target.levelTxt = Utils.findRequiredViewAsType(source, R.id.level_txt, "field 'levelTxt'", TextView.class);
    target.membersNumTxt = Utils.findRequiredViewAsType(source, R.id.members_num_txt, "field 'membersNumTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
    target.tagsView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'tagsView'", LyGroupTagsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupListAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, so they are not reached
    // through this holder after unbind.
    target.avatarLayout = null;
    target.nameTxt = null;
    target.levelTxt = null;
    target.membersNumTxt = null;
    target.descTxt = null;
    target.btn = null;
    target.tagsView = null;
  }
}
