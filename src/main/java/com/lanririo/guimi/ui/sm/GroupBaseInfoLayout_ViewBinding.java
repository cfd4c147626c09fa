/*
 * Wires the views of a GroupBaseInfoLayout to its fields and its click handler, then undoes that
 * wiring. The constructor looks up each required view by id under source, casts it to the field's
 * type and stores it on target. Three views also get a listener that forwards clicks to
 * target.onViewClicked: group_mumber_txt, group_member_arrow_img and group_member_tip_txt. Those
 * three views are kept in fields here so that unbind can detach their listeners after it nulls the
 * target's fields. unbind may run only once per instance.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagsView;

public class GroupBaseInfoLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private GroupBaseInfoLayout target;

  /**
   * Kept only so unbind can remove the listener installed on this view; the two View fields below
   * follow the same pattern.
   */
  private View viewGroupMumberTxt;

  private View viewGroupMemberArrowImg;

  private View viewGroupMemberTipTxt;

  @UiThread
  public GroupBaseInfoLayout_ViewBinding(final GroupBaseInfoLayout target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType lookup throws, naming the quoted field, if the id is missing
    // under source or the view has another type. The layout must therefore contain every id bound
    // here.
    target.agiGroupNameText = Utils.findRequiredViewAsType(source, R.id.agi_group_name_text, "field 'agiGroupNameText'", TextView.class);
    target.groupIdTxt = Utils.findRequiredViewAsType(source, R.id.group_id_txt, "field 'groupIdTxt'", TextView.class);
    target.levelTxt = Utils.findRequiredViewAsType(source, R.id.level_txt, "field 'levelTxt'", TextView.class);
    target.groupDescTxt = Utils.findRequiredViewAsType(source, R.id.group_desc_txt, "field 'groupDescTxt'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View. It is then
    // cast for the field and reused for the listener, so both refer to the same instance.
    view = Utils.findRequiredView(source, R.id.group_mumber_txt, "field 'groupMumberTxt' and method 'onViewClicked'");
    target.groupMumberTxt = Utils.castView(view, R.id.group_mumber_txt, "field 'groupMumberTxt'", TextView.class);
    viewGroupMumberTxt = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
    // reach onViewClicked once. The clicked view is passed on so the handler can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.membersLayout = Utils.findRequiredViewAsType(source, R.id.members_layout, "field 'membersLayout'", GroupMembersLayout.class);
    target.joinLayout = Utils.findRequiredViewAsType(source, R.id.join_layout, "field 'joinLayout'", GroupJoinApplyLayout.class);
    target.levelAtrributeLayout = Utils.findRequiredViewAsType(source, R.id.level_atrribute_layout, "field 'levelAtrributeLayout'", LayoutGroupAttributeLayout.class);
    target.kindAttributeLayout = Utils.findRequiredViewAsType(source, R.id.kind_attribute_layout, "field 'kindAttributeLayout'", LayoutGroupAttributeLayout.class);
    target.memeberAttributeLayout = Utils.findRequiredViewAsType(source, R.id.memeber_attribute_layout, "field 'memeberAttributeLayout'", LayoutGroupAttributeLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", GroupSettingLayout.class);
    target.groupCreateTimeTxt = Utils.findRequiredViewAsType(source, R.id.group_create_time_txt, "field 'groupCreateTimeTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_member_arrow_img, "field 'groupMemberArrowImg' and method 'onViewClicked'");
    target.groupMemberArrowImg = Utils.castView(view, R.id.group_member_arrow_img, "field 'groupMemberArrowImg'", ImageView.class);
    viewGroupMemberArrowImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.groupAttributeTip = Utils.findRequiredViewAsType(source, R.id.group_attribute_tip, "field 'groupAttributeTip'", TextView.class);
    target.createGroupTipTxt = Utils.findRequiredViewAsType(source, R.id.create_group_tip_txt, "field 'createGroupTipTxt'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LyGroupTagsView.class);
    // group_member_tip_txt has no field on the target; it is looked up only to receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.group_member_tip_txt, "method 'onViewClicked'");
    viewGroupMemberTipTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBaseInfoLayout target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agiGroupNameText = null;
    target.groupIdTxt = null;
    target.levelTxt = null;
    target.groupDescTxt = null;
    target.groupMumberTxt = null;
    target.membersLayout = null;
    target.joinLayout = null;
    target.levelAtrributeLayout = null;
    target.kindAttributeLayout = null;
    target.memeberAttributeLayout = null;
    target.settingLayout = null;
    target.groupCreateTimeTxt = null;
    target.groupMemberArrowImg = null;
    target.groupAttributeTip = null;
    target.createGroupTipTxt = null;
    target.tagLayout = null;

    // The anonymous listeners capture target, so removing them keeps views that outlive the
    // binding from holding a reference to it.
    viewGroupMumberTxt.setOnClickListener(null);
    viewGroupMumberTxt = null;
    viewGroupMemberArrowImg.setOnClickListener(null);
    viewGroupMemberArrowImg = null;
    viewGroupMemberTipTxt.setOnClickListener(null);
    viewGroupMemberTipTxt = null;
  }
}
