/*
 * Binds SmBaseToolBar's back image, title and right text to the children of a source view by id,
 * and clears those three fields on unbind. A missing or mistyped child makes the constructor
 * throw, and unbind throws if it runs a second time.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmBaseToolBar_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind.
     */
    private SmBaseToolBar target;

    @UiThread
    public SmBaseToolBar_ViewBinding(SmBaseToolBar target, View source) {
        this.target = target;

        target.smBackImg = Utils.findRequiredViewAsType(source, R.id.sm_back_img, "field 'smBackImg'", ImageView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
        target.rightTxt = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'rightTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmBaseToolBar target = this.target;
        // Once target has been cleared, this check turns a second unbind into an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smBackImg = null;
        target.titleTxt = null;
        target.rightTxt = null;
    }
}
