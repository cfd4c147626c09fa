/*
 * Connects SmExtractActivity's fields to the views in its layout by id, and routes extract button
 * clicks to onViewClicked. The constructor must run before the activity touches any bound field.
 * unbind undoes this: it nulls every field and detaches the click listener. A second unbind call
 * throws because the stored activity has already been cleared.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;

public class SmExtractActivity_ViewBinding implements Unbinder {
    private SmExtractActivity activity;
    private View extractBtnView;

    @UiThread
    public SmExtractActivity_ViewBinding(SmExtractActivity activity, View view) {
        this.activity = activity;
        // Each lookup throws if the id is missing or the view has the wrong type, so a layout
        // mismatch fails at bind time instead of later.
        activity.cashNumTxt = Utils.findRequiredViewAsType(view, R.id.cash_num_txt, "field 'cashNumTxt'", TextView.class);
        activity.canGetNumTxt = Utils.findRequiredViewAsType(view, R.id.can_get_num_txt, "field 'canGetNumTxt'", TextView.class);
        activity.limitDataTxt = Utils.findRequiredViewAsType(view, R.id.limit_data_txt, "field 'limitDataTxt'", TextView.class);
        activity.oneLevelNumTxt = Utils.findRequiredViewAsType(view, R.id.one_level_num_txt, "field 'oneLevelNumTxt'", TextView.class);
        activity.oneLevelUndoTxt = Utils.findRequiredViewAsType(view, R.id.one_level_undo_txt, "field 'oneLevelUndoTxt'", TextView.class);
        activity.towLevelNumTxt = Utils.findRequiredViewAsType(view, R.id.tow_level_num_txt, "field 'towLevelNumTxt'", TextView.class);
        activity.towLevelUndoTxt = Utils.findRequiredViewAsType(view, R.id.tow_level_undo_txt, "field 'towLevelUndoTxt'", TextView.class);
        activity.bottomBg = Utils.findRequiredViewAsType(view, R.id.bottom_bg, "field 'bottomBg'", ImageView.class);
        activity.inputEditText = Utils.findRequiredViewAsType(view, R.id.input_edit_text, "field 'inputEditText'", EditText.class);
        // One lookup serves both the extractBtn field and the click target. The view is also kept
        // in extractBtnView so unbind can detach the listener.
        View view1 = Utils.findRequiredView(view, R.id.extract_btn, "field 'extractBtn' and method 'onViewClicked'");
        activity.extractBtn = Utils.castView(view1, R.id.extract_btn, "field 'extractBtn'", TextView.class);
        extractBtnView = view1;
        // The debouncing listener ignores further clicks until the current one has been handled.
        // This stops a double tap from opening two order screens.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked();
            }
        });
        activity.rootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", ObservableRelativeLayout.class);
        activity.bottomGroup = Utils.findRequiredViewAsType(view, R.id.bottom_group, "field 'bottomGroup'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the field be cleared first, which makes a repeated unbind hit the
        // exception.
        SmExtractActivity _activity = activity;
        if (_activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        _activity.cashNumTxt = null;
        _activity.canGetNumTxt = null;
        _activity.limitDataTxt = null;
        _activity.oneLevelNumTxt = null;
        _activity.oneLevelUndoTxt = null;
        _activity.towLevelNumTxt = null;
        _activity.towLevelUndoTxt = null;
        _activity.bottomBg = null;
        _activity.inputEditText = null;
        _activity.extractBtn = null;
        _activity.rootLayout = null;
        _activity.bottomGroup = null;

        // The anonymous listener captured the activity, so clearing it here drops that reference.
        extractBtnView.setOnClickListener(null);
        extractBtnView = null;
    }
}
