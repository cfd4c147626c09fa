/*
 * Connects SmInviteActivity's fields to the views in its layout by id, and routes save button
 * clicks to onViewClicked. unbind nulls those fields and detaches the click listener. Calling
 * unbind a second time throws.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmLayoutInviteVIew;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmInviteActivity_ViewBinding implements Unbinder {
    private SmInviteActivity activity;
    private View saveBtnView;

    @UiThread
    public SmInviteActivity_ViewBinding(SmInviteActivity activity, View view) {
        this.activity = activity;
        // Each lookup throws if the id is missing or the view has the wrong type.
        activity.inviteCodeLayout = Utils.findRequiredViewAsType(view, R.id.invite_code_layout, "field 'inviteCodeLayout'", SmLayoutInviteVIew.class);
        activity.img1 = Utils.findRequiredViewAsType(view, R.id.img_1, "field 'img1'", XAADraweeView.class);
        activity.inviteContainLayoue = Utils.findRequiredViewAsType(view, R.id.invite_contain_layoue, "field 'inviteContainLayoue'", ConstraintLayout.class);
        activity.img2 = Utils.findRequiredViewAsType(view, R.id.img_2, "field 'img2'", XAADraweeView.class);
        activity.drawCodeTxt = Utils.findRequiredViewAsType(view, R.id.draw_code_txt, "field 'drawCodeTxt'", TextView.class);
        // The save button has no field on the activity. It is kept here only so unbind can detach
        // its click listener.
        View view1 = Utils.findRequiredView(view, R.id.save_btn, "method 'onViewClicked'");
        saveBtnView = view1;
        // The debouncing listener ignores extra taps until the current click has been handled, so
        // one tap triggers one save.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The activity reference is cleared before the fields, so a repeated call throws instead
        // of running again.
        SmInviteActivity _activity = activity;
        if (_activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        _activity.inviteCodeLayout = null;
        _activity.img1 = null;
        _activity.inviteContainLayoue = null;
        _activity.img2 = null;
        _activity.drawCodeTxt = null;

        // Detaching drops the listener's captured reference to the activity.
        saveBtnView.setOnClickListener(null);
        saveBtnView = null;
    }
}
