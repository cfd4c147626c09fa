/*
 * Installs one shared layout that holds a toolbar and a content frame, then sends every later
 * setContentView call into that frame, so subclasses only supply their own body layout. The
 * toolbar title comes from the subclass's setTitle(), and tapping the toolbar's left view finishes
 * the activity.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.sm.widget.SmBaseToolBar;

public abstract class BaseSmActionBarActivity extends BaseActivity {

    protected SmBaseToolBar toolBar;

    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_base_action_bar_activity);
        contentLayout = (FrameLayout) findViewById(R.id.sm_content_layout);
        toolBar = (SmBaseToolBar) findViewById(R.id.sm_tool_bar);
        toolBar.setTitle(setTitle());

        toolBar.getLeftView().setOnClickListener((view) -> finish());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the base layout id reaches the window. Any other id is inflated into contentLayout,
        // which is null until onCreate has run, so subclasses must call this after super.onCreate.
        if (layoutResID == R.layout.sm_base_action_bar_activity) {
            super.setContentView(layoutResID);                    //第一次传入的子Activity的layouID,其他调用该方法的为子View
        } else {
            LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        }
    }


    protected abstract String setTitle();
}
