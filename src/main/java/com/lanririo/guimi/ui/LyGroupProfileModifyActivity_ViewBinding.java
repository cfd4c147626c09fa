/*
 * Binds the six view fields of LyGroupProfileModifyActivity to the source view by id and clears
 * them again on unbind. Each lookup requires the view to exist, checks its type, and names the
 * field in its error message.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class LyGroupProfileModifyActivity_ViewBinding implements Unbinder {
    private LyGroupProfileModifyActivity activity;

    @UiThread
    public LyGroupProfileModifyActivity_ViewBinding(LyGroupProfileModifyActivity target, View source) {
        // Kept only so that unbind knows which activity to clear.
        this.activity = target;
        target.nameNumTipTxt = Utils.findRequiredViewAsType(source, R.id.name_num_tip_txt, "field 'nameNumTipTxt'", TextView.class);
        target.nameEditTxt = Utils.findRequiredViewAsType(source, R.id.name_edit_txt, "field 'nameEditTxt'", EditText.class);
        target.nameModifyGroup = Utils.findRequiredViewAsType(source, R.id.name_modify_group, "field 'nameModifyGroup'", Group.class);
        target.descNumTipTxt = Utils.findRequiredViewAsType(source, R.id.desc_num_tip_txt, "field 'descNumTipTxt'", TextView.class);
        target.descEditTxt = Utils.findRequiredViewAsType(source, R.id.desc_edit_txt, "field 'descEditTxt'", EditText.class);
        target.descModifyGroup = Utils.findRequiredViewAsType(source, R.id.desc_modify_group, "field 'descModifyGroup'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LyGroupProfileModifyActivity target = this.activity;
        // The reference is nulled before the fields, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.nameNumTipTxt = null;
        target.nameEditTxt = null;
        target.nameModifyGroup = null;
        target.descNumTipTxt = null;
        target.descEditTxt = null;
        target.descModifyGroup = null;
    }
}
