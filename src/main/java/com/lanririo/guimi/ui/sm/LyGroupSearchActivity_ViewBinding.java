/*
 * Fills the activity's search layout and list fields from the given root view, and sets them back
 * to null on unbind. The first unbind drops the target reference, so a second unbind throws.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.LySearchLayout;

public class LyGroupSearchActivity_ViewBinding implements Unbinder {
    private LyGroupSearchActivity target;

    @UiThread
    public LyGroupSearchActivity_ViewBinding(LyGroupSearchActivity target, View source) {
        this.target = target;

        // Throws if no view has this id or if it has another type. The quoted text names the field
        // in that error message.
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LySearchLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LyGroupSearchActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchLayout = null;
        target.listView = null;
    }
}
