/*
 * Wires LyGroupProfileActivity's four info rows. Each is looked up as a required view, cast to
 * LyGroupItemInfoLayout, stored in the matching field, and given a debouncing click listener that
 * calls onViewClicked. unbind clears the fields and the listeners, and it may run only once.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LyGroupItemInfoLayout;

public class LyGroupProfileActivity_ViewBinding implements Unbinder {
  private LyGroupProfileActivity target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View groupAvatarLayoutView;
  private View groupNickNameLayoutView;
  private View groupDescNameLayoutView;
  private View groupSortNameLayoutView;

  @UiThread
  public LyGroupProfileActivity_ViewBinding(final LyGroupProfileActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, fails here with the quoted field name.
    view = Utils.findRequiredView(source, R.id.group_avatar_layout, "field 'groupAvatarLayout' and method 'onViewClicked'");
    target.groupAvatarLayout = Utils.castView(view, R.id.group_avatar_layout, "field 'groupAvatarLayout'", LyGroupItemInfoLayout.class);
    groupAvatarLayoutView = view;
    // DebouncingOnClickListener limits rapid repeated taps, so a quick double tap leads to a
    // single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_nick_name_layout, "field 'groupNickNameLayout' and method 'onViewClicked'");
    target.groupNickNameLayout = Utils.castView(view, R.id.group_nick_name_layout, "field 'groupNickNameLayout'", LyGroupItemInfoLayout.class);
    groupNickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_desc_name_layout, "field 'groupDescNameLayout' and method 'onViewClicked'");
    target.groupDescNameLayout = Utils.castView(view, R.id.group_desc_name_layout, "field 'groupDescNameLayout'", LyGroupItemInfoLayout.class);
    groupDescNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_sort_name_layout, "field 'groupSortNameLayout' and method 'onViewClicked'");
    target.groupSortNameLayout = Utils.castView(view, R.id.group_sort_name_layout, "field 'groupSortNameLayout'", LyGroupItemInfoLayout.class);
    groupSortNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LyGroupProfileActivity target = this.target;
    // Throws on a second call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupAvatarLayout = null;
    target.groupNickNameLayout = null;
    target.groupDescNameLayout = null;
    target.groupSortNameLayout = null;

    // Listeners are detached after the fields are cleared, so later taps reach nothing.
    groupAvatarLayoutView.setOnClickListener(null);
    groupAvatarLayoutView = null;
    groupNickNameLayoutView.setOnClickListener(null);
    groupNickNameLayoutView = null;
    groupDescNameLayoutView.setOnClickListener(null);
    groupDescNameLayoutView = null;
    groupSortNameLayoutView.setOnClickListener(null);
    groupSortNameLayoutView = null;
  }
}
