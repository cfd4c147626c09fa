/*
 * Holds one fragment's view references for the life of one binding. The constructor looks up every
 * bound id in the source view and writes each result straight into the fragment's fields, and
 * unbind sets the same fields back to null. The only state is target, which is set once in the
 * constructor and cleared on the first unbind, so a second unbind fails at once. The constructor
 * and unbind must cover the same set of fields, so a field added to one must also be added to the
 * other.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class ExchangeBeanOrderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null here is the marker that the bindings were
   * already cleared.
   */
  private ExchangeBeanOrderFragment target;

  @UiThread
  public ExchangeBeanOrderFragment_ViewBinding(ExchangeBeanOrderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted field name appears in that error message.
    target.aeoBtnExchange = Utils.findRequiredViewAsType(source, R.id.aeo_btn_exchange, "field 'aeoBtnExchange'", Button.class);
    target.aeoLayoutContactXaa = Utils.findRequiredViewAsType(source, R.id.aeo_layout_contact_xaa, "field 'aeoLayoutContactXaa'", LinearLayout.class);
    target.aeoAccount = Utils.findRequiredViewAsType(source, R.id.aeo_account, "field 'aeoAccount'", TextView.class);
    target.aeoTvAccountId = Utils.findRequiredViewAsType(source, R.id.aeo_tv_account_id, "field 'aeoTvAccountId'", TextView.class);
    target.aeoTvAccountName = Utils.findRequiredViewAsType(source, R.id.aeo_tv_account_name, "field 'aeoTvAccountName'", TextView.class);
    target.aeoImgArrow = Utils.findRequiredViewAsType(source, R.id.aeo_img_arrow, "field 'aeoImgArrow'", ImageView.class);
    target.aeoLlAccount = Utils.findRequiredViewAsType(source, R.id.aeo_ll_account, "field 'aeoLlAccount'", LinearLayout.class);
    target.aeoTvMoney = Utils.findRequiredViewAsType(source, R.id.aeo_tv_money, "field 'aeoTvMoney'", TextView.class);
    target.aeoTvOrderState = Utils.findRequiredViewAsType(source, R.id.aeo_tv_order_state, "field 'aeoTvOrderState'", TextView.class);
    target.aeoLlOrderState = Utils.findRequiredViewAsType(source, R.id.aeo_ll_order_state, "field 'aeoLlOrderState'", LinearLayout.class);
    // aeoView is declared as a plain View, so it uses the lookup without a type check.
    target.aeoView = Utils.findRequiredView(source, R.id.aeo_view, "field 'aeoView'");
    target.aeoTvOrderId = Utils.findRequiredViewAsType(source, R.id.aeo_tv_order_id, "field 'aeoTvOrderId'", TextView.class);
    target.aeoLlOrderId = Utils.findRequiredViewAsType(source, R.id.aeo_ll_order_id, "field 'aeoLlOrderId'", LinearLayout.class);
    target.aeoTvGiftList = Utils.findRequiredViewAsType(source, R.id.aeo_tv_gift_list, "field 'aeoTvGiftList'", TextView.class);
    target.aeoTvTime = Utils.findRequiredViewAsType(source, R.id.aeo_tv_time, "field 'aeoTvTime'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.sub_text, "field 'subText'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // LoadingLayout is a project widget, and the type check makes sure the view at loading_layout
    // really is one before it is assigned.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // @CallSuper means any subclass overriding unbind must still call this, or the fragment keeps
    // its view references.
    ExchangeBeanOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call stops at the check above instead
    // of nulling the fields twice.
    this.target = null;

    // Dropping these references lets the destroyed view tree be collected while the fragment
    // instance itself stays alive, for example on the back stack.
    target.aeoBtnExchange = null;
    target.aeoLayoutContactXaa = null;
    target.aeoAccount = null;
    target.aeoTvAccountId = null;
    target.aeoTvAccountName = null;
    target.aeoImgArrow = null;
    target.aeoLlAccount = null;
    target.aeoTvMoney = null;
    target.aeoTvOrderState = null;
    target.aeoLlOrderState = null;
    target.aeoView = null;
    target.aeoTvOrderId = null;
    target.aeoLlOrderId = null;
    target.aeoTvGiftList = null;
    target.aeoTvTime = null;
    target.image = null;
    target.text = null;
    target.subText = null;
    target.button = null;
    target.progress = null;
    target.loadingLayout = null;
  }
}
