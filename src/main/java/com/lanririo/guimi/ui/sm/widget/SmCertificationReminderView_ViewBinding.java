/*
 * Binds SmCertificationReminderView's two tip labels and its root layout by id from a source view,
 * and clears them on unbind. The second label must be a SmGradientColorTextView, while the root
 * may be any View. A missing child makes construction throw, and a repeated unbind throws as well.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmCertificationReminderView_ViewBinding implements Unbinder {
    private SmCertificationReminderView target;

    @UiThread
    public SmCertificationReminderView_ViewBinding(SmCertificationReminderView target, View source) {
        this.target = target;

        target.tip1Txt = Utils.findRequiredViewAsType(source, R.id.tip_1_txt, "field 'tip1Txt'", TextView.class);
        target.tip2Txt = Utils.findRequiredViewAsType(source, R.id.tip_2_txt, "field 'tip2Txt'", SmGradientColorTextView.class);
        target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SmCertificationReminderView target = this.target;
        // A null target means the bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tip1Txt = null;
        target.tip2Txt = null;
        target.rootLayout = null;
    }
}
