/*
 * Binds SmChooseSexItemView's checkbox and label by id from a source view, checking both types,
 * and nulls them on unbind. Construction throws if either child is missing, and a second unbind
 * throws.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmChooseSexItemView_ViewBinding implements Unbinder {
    private SmChooseSexItemView target;

    @UiThread
    public SmChooseSexItemView_ViewBinding(SmChooseSexItemView target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", CheckBox.class);
        target.sexTxt = Utils.findRequiredViewAsType(source, R.id.sex_txt, "field 'sexTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmChooseSexItemView target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.sexTxt = null;
    }
}
