/*
 * Wires SmBaseInfoView's seven view fields to the children of a source view by id, and clears them
 * again on unbind. The constructor uses a required lookup that also checks each view's type and
 * names the field in its failure message. unbind works only once, because a second call finds the
 * target already cleared and throws.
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

public class SmBaseInfoView_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind. Null afterwards marks this binding as spent.
     */
    private SmBaseInfoView target;

    @UiThread
    public SmBaseInfoView_ViewBinding(SmBaseInfoView target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source or the view has the wrong
        // type, so the inflated layout must contain all seven ids.
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
        target.appellationImg = Utils.findRequiredViewAsType(source, R.id.appellation_img, "field 'appellationImg'", ImageView.class);
        target.smImg = Utils.findRequiredViewAsType(source, R.id.sm_img, "field 'smImg'", ImageView.class);
        target.genderImg = Utils.findRequiredViewAsType(source, R.id.gender_img, "field 'genderImg'", ImageView.class);
        target.ageTxt = Utils.findRequiredViewAsType(source, R.id.age_txt, "field 'ageTxt'", TextView.class);
        target.cityTxt = Utils.findRequiredViewAsType(source, R.id.city_txt, "field 'cityTxt'", TextView.class);
        target.vipImg = Utils.findRequiredViewAsType(source, R.id.vip_img, "field 'vipImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmBaseInfoView target = this.target;
        // Reading the field and then nulling it makes a repeated unbind throw instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to its child views.
        target.nickName = null;
        target.appellationImg = null;
        target.smImg = null;
        target.genderImg = null;
        target.ageTxt = null;
        target.cityTxt = null;
        target.vipImg = null;
    }
}
