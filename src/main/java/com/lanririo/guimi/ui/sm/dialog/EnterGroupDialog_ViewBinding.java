/*
 * Connects an EnterGroupDialog to its layout. The constructor fills the dialog's four view fields
 * from the source view by id and wires the enter button to onViewClicked; unbind reverses both.
 * Every lookup is required, so a missing view, or one of the wrong type, fails at bind time with
 * the quoted field or method name in the message.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.GroupTicketPhotoView;

public class EnterGroupDialog_ViewBinding implements Unbinder {
  private EnterGroupDialog target;

  private View enterGroupBtn;

  @UiThread
  public EnterGroupDialog_ViewBinding(EnterGroupDialog target, View source) {
    this.target = target;

    View view;
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", GroupTicketPhotoView.class);
    target.ticketInfoTxt = Utils.findRequiredViewAsType(source, R.id.ticket_info_txt, "field 'ticketInfoTxt'", TextView.class);
    target.closeImg = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeImg'", ImageView.class);
    target.ticketTip1Txt = Utils.findRequiredViewAsType(source, R.id.ticket_tip_1_txt, "field 'ticketTip1Txt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enter_group_btn, "method 'onViewClicked'");
    enterGroupBtn = view;
    // The debouncing listener keeps quick repeated taps from calling onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterGroupDialog target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgView = null;
    target.ticketInfoTxt = null;
    target.closeImg = null;
    target.ticketTip1Txt = null;

    enterGroupBtn.setOnClickListener(null);
    enterGroupBtn = null;
  }
}
