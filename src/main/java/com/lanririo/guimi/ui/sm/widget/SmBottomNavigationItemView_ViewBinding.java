/*
 * Binds SmBottomNavigationItemView's checkbox, gradient label and indicator by id from a source
 * view, and releases them on unbind. The first two lookups also check the class. The indicator is
 * fetched as a plain View, so any view with that id is accepted. A second unbind throws.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class SmBottomNavigationItemView_ViewBinding implements Unbinder {
    private SmBottomNavigationItemView target;

    @UiThread
    public SmBottomNavigationItemView_ViewBinding(SmBottomNavigationItemView target, View source) {
        this.target = target;

        target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", CheckBox.class);
        target.descTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'descTxt'", SmGradientColorTextView.class);
        // This lookup checks only that the id exists, not its type.
        target.recCircleView = Utils.findRequiredView(source, R.id.rec_circle_view, "field 'recCircleView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SmBottomNavigationItemView target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgView = null;
        target.descTxt = null;
        target.recCircleView = null;
    }
}
