/*
 * Connects SmMyfragment to its layout. Five views are looked up, cast and stored in the fragment's
 * fields. Ten views in all, those five plus five that are not stored on the fragment, get click
 * listeners that forward the clicked view to onViewClicked, and each clicked view is kept here so
 * unbind can remove its listener. The constructor must run on the inflated view before the
 * fragment reads its fields, and unbind may run only once.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmItemMyFragmentVipOrBalanceView;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmMyfragment_ViewBinding implements Unbinder {
  private SmMyfragment target;

  /**
   * References kept only so unbind can clear each one's listener; these five also back fields on
   * the fragment.
   */
  private View nickNameView;
  private View signatureTxtView;
  private View avatarLayoutView;
  private View vipLayoutView;
  private View balanceLayoutView;
  /**
   * Views that have listeners but no field on the fragment; they are held here only for unbind.
   */
  private View layout_invite;
  private View layout_setting;
  private View layout_help;
  private View layout_feedback;
  private View layout_about;

  /**
   * Each lookup is required: a missing id fails with the description string naming the field and
   * method, and castView fails the same way if the view is of another type.
   */
  @UiThread
  public SmMyfragment_ViewBinding(final SmMyfragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onViewClicked'");
    target.nickName = Utils.castView(view, R.id.nick_name, "field 'nickName'", TextView.class);
    nickNameView = view;
    // A debouncing listener ignores further clicks until a re-enable task it posts to the main
    // thread has run, so a rapid double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener holds the final constructor parameter, not this.target, so it keeps calling
        // the fragment until unbind removes it.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.signature_txt, "field 'signatureTxt' and method 'onViewClicked'");
    target.signatureTxt = Utils.castView(view, R.id.signature_txt, "field 'signatureTxt'", TextView.class);
    signatureTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onViewClicked'");
    target.avatarLayout = Utils.castView(view, R.id.avatar_layout, "field 'avatarLayout'", XAADraweeView.class);
    avatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_layout, "field 'vipLayout' and method 'onViewClicked'");
    target.vipLayout = Utils.castView(view, R.id.vip_layout, "field 'vipLayout'", SmItemMyFragmentVipOrBalanceView.class);
    vipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.balance_layout, "field 'balanceLayout' and method 'onViewClicked'");
    target.balanceLayout = Utils.castView(view, R.id.balance_layout, "field 'balanceLayout'", SmItemMyFragmentVipOrBalanceView.class);
    balanceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // From here on the views are only click sources: their ids reach onViewClicked, which picks
    // the screen by id.
    view = Utils.findRequiredView(source, R.id.layout_invite, "method 'onViewClicked'");
    layout_invite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting, "method 'onViewClicked'");
    layout_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'onViewClicked'");
    layout_help = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
    layout_feedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'onViewClicked'");
    layout_about = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking and nulling target first makes a second unbind throw instead of repeating.
    SmMyfragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five fields assigned in the constructor are cleared on the fragment.
    target.nickName = null;
    target.signatureTxt = null;
    target.avatarLayout = null;
    target.vipLayout = null;
    target.balanceLayout = null;

    // Every stored view has its listener removed and its reference dropped, which ends the
    // listeners' hold on the fragment.
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    signatureTxtView.setOnClickListener(null);
    signatureTxtView = null;
    avatarLayoutView.setOnClickListener(null);
    avatarLayoutView = null;
    vipLayoutView.setOnClickListener(null);
    vipLayoutView = null;
    balanceLayoutView.setOnClickListener(null);
    balanceLayoutView = null;
    layout_invite.setOnClickListener(null);
    layout_invite = null;
    layout_setting.setOnClickListener(null);
    layout_setting = null;
    layout_help.setOnClickListener(null);
    layout_help = null;
    layout_feedback.setOnClickListener(null);
    layout_feedback = null;
    layout_about.setOnClickListener(null);
    layout_about = null;
  }
}
