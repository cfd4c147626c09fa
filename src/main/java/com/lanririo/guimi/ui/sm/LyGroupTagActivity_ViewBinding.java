/*
 * Binds the activity's list and next-step button from the root view and routes the button's clicks
 * to onViewClicked. On unbind it clears both fields and the click listener. A second unbind
 * throws.
 */
package com.lanririo.guimi.ui.sm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class LyGroupTagActivity_ViewBinding implements Unbinder {
    private LyGroupTagActivity target;
    /**
     * Kept so that unbind can remove the click listener from the same button.
     */
    private View nextStepView;

    @UiThread
    public LyGroupTagActivity_ViewBinding(LyGroupTagActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        // One lookup serves both the field and the click method, which is why the error text names
        // both.
        View next_step_btn = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn' and method 'onViewClicked'");
        target.nextStepBtn = Utils.castView(next_step_btn, R.id.next_step_btn, "field 'nextStepBtn'", Button.class);
        nextStepView = next_step_btn;
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // handled, which stops a double tap from navigating twice.
        next_step_btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LyGroupTagActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.nextStepBtn = null;

        // Removing the listener drops the button's reference to this binding and its target.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
    }
}
