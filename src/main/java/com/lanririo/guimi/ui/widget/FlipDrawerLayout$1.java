package com.lanririo.guimi.ui.widget;

import android.view.View;

class FlipDrawerLayout$1 implements Runnable {
    View val$a;
    int val$b;
    FlipDrawerLayout val$c;

    @Override
    public void run() {
        // Marks the last child so its end finishes the show sequence.
        val$c.animateShowView(val$a, val$b == val$c.getChildCount() - 1);
    }
}
