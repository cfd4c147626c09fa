/*
 * Lays out a horizontal row of member avatars, one MemberAvatarLayout per member, showing only as
 * many as fit the view's current width. setData clears the row, computes the capacity from the
 * width, trims the list to it, and adds the avatars in list order with a fixed gap between them.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanririo.guimi.ui.sm.widget.MemberAvatarLayout;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import java.util.List;

public class GroupMembersLayout extends LinearLayout {

  /**
   * Capacity of the row, recomputed on each setData call with a non-empty list.
   */
  private int itemCount;

  public GroupMembersLayout(Context context) {
    this(context, null);
  }

  public GroupMembersLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupMembersLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(HORIZONTAL);
  }

  /**
   * Reserves four 24 dp gaps and fits 55 dp slots into the rest, truncating the result. If dpToPx
   * gives 72 and 165 and the width is 1080 px, (1080 − 288) / 165 = 4.8, so 4 avatars fit. Because
   * it reads getWidth, the result depends on a completed layout pass.
   */
  private void calculateItemCount() {
    float totalWidth = getWidth();
    float otherWidth = Tools.dpToPx(getContext(), 24) * 4;
    float remainWidth = totalWidth - otherWidth;
    itemCount = (int) (remainWidth / Tools.dpToPx(getContext(), 55));
  }

  public void setData(List<LyGroupInfo.ResultBean.MemberListBean> memberListBeans) {
    // Old avatars are removed first so repeated calls replace the row; a null or empty list leaves
    // the row empty.
    removeAllViews();
    if (memberListBeans != null && memberListBeans.size() != 0) {
      calculateItemCount();
      if (memberListBeans.size() > itemCount) {
        // Keeps the first itemCount members, in list order.
        memberListBeans = memberListBeans.subList(0, itemCount);
      }
      int i = 0;
      for (LyGroupInfo.ResultBean.MemberListBean memberListBean : memberListBeans) {
        addMemberAvatarLayout(memberListBean, i);
        i++;
      }
    }
  }

  private void addMemberAvatarLayout(LyGroupInfo.ResultBean.MemberListBean memberListBean, int i) {
    MemberAvatarLayout memberAvatarLayout = new MemberAvatarLayout(getContext());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Only avatars after the first get a 24 dp left margin, giving gaps between them but none at
    // the start.
    if(i != 0){
      layoutParams.leftMargin = Tools.dpToPx(getContext(),24);
    }
    addView(memberAvatarLayout, layoutParams);
    memberAvatarLayout.setData(memberListBean);
  }
}
