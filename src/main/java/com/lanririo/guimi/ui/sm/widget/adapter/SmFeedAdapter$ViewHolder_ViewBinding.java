/*
 * Connects the fifteen annotated views of SmFeedAdapter.ViewHolder to the views inside one
 * inflated feed row, and releases them again. ButterKnife.bind in the holder's constructor finds
 * this class by name and calls the constructor. That call finishes before the holder reads zanImg
 * and zanNumTxt for their default drawable and colors. unbind clears every one of those fields, so
 * the holder no longer refers to the row's views.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmFeedPicContainerLayout;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmFeedAdapter.ViewHolder target;

  @UiThread
  public SmFeedAdapter$ViewHolder_ViewBinding(SmFeedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup needs the id to exist in source and the view to be of the given class. Otherwise
    // ButterKnife throws, using the quoted field text in its message, so a layout change that
    // drops or retypes one of these ids breaks holder creation.
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", SmPersonTagView.class);
    target.certificationFlagTxt = Utils.findRequiredViewAsType(source, R.id.certification_flag_txt, "field 'certificationFlagTxt'", TextView.class);
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", TextView.class);
    target.picContainLayout = Utils.findRequiredViewAsType(source, R.id.pic_contain_layout, "field 'picContainLayout'", SmFeedPicContainerLayout.class);
    target.feedLabelTxt = Utils.findRequiredViewAsType(source, R.id.feed_label_txt, "field 'feedLabelTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'timeTxt'", TextView.class);
    target.deleteTxt = Utils.findRequiredViewAsType(source, R.id.delete_txt, "field 'deleteTxt'", TextView.class);
    // bottomLine1 is declared as a plain View, so it is looked up without a type check.
    target.bottomLine1 = Utils.findRequiredView(source, R.id.bottom_line_1, "field 'bottomLine1'");
    target.zanImg = Utils.findRequiredViewAsType(source, R.id.zan_img, "field 'zanImg'", ImageView.class);
    target.zanNumTxt = Utils.findRequiredViewAsType(source, R.id.zan_num_txt, "field 'zanNumTxt'", TextView.class);
    target.commentImg = Utils.findRequiredViewAsType(source, R.id.comment_img, "field 'commentImg'", ImageView.class);
    target.commentNumTxt = Utils.findRequiredViewAsType(source, R.id.comment_num_txt, "field 'commentNumTxt'", TextView.class);
    target.reportImg = Utils.findRequiredViewAsType(source, R.id.report_img, "field 'reportImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmFeedAdapter.ViewHolder target = this.target;
    // Because target is nulled right after this check, a repeated unbind throws rather than
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarLayout = null;
    target.nickName = null;
    target.tagLayout = null;
    target.certificationFlagTxt = null;
    target.contentTxt = null;
    target.picContainLayout = null;
    target.feedLabelTxt = null;
    target.timeTxt = null;
    target.deleteTxt = null;
    target.bottomLine1 = null;
    target.zanImg = null;
    target.zanNumTxt = null;
    target.commentImg = null;
    target.commentNumTxt = null;
    target.reportImg = null;
  }
}
