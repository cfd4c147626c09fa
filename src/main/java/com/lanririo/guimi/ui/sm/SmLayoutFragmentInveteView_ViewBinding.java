/*
 * Connects SmLayoutFragmentInveteView's three view fields to children of its inflated layout by
 * id. unbind nulls them. The view's own init calls ButterKnife.bind only after inflating, so the
 * lookups can succeed.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmItemMyFragmentInviteView;

public class SmLayoutFragmentInveteView_ViewBinding implements Unbinder {
    private SmLayoutFragmentInveteView target;

    @UiThread
    public SmLayoutFragmentInveteView_ViewBinding(SmLayoutFragmentInveteView target, View view) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has the wrong type.
        target.inviteCode = Utils.findRequiredViewAsType(view, R.id.invite_code, "field 'inviteCode'", TextView.class);
        target.layoutOneLevelInvite = Utils.findRequiredViewAsType(view, R.id.layout_one_level_invite, "field 'layoutOneLevelInvite'", SmItemMyFragmentInviteView.class);
        target.layoutTowLevelInvite = Utils.findRequiredViewAsType(view, R.id.layout_tow_level_invite, "field 'layoutTowLevelInvite'", SmItemMyFragmentInviteView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running again.
        SmLayoutFragmentInveteView _target = target;
        if (_target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        _target.inviteCode = null;
        _target.layoutOneLevelInvite = null;
        _target.layoutTowLevelInvite = null;
    }
}
