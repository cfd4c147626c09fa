package com.lanririo.guimi.ui.widget;

import android.view.View;

class FlipDrawerLayout$2 implements Runnable {
    View val$a;
    double val$b;
    FlipDrawerLayout val$c;

    @Override
    public void run() {
        // val$b is a double compared with the int last index.
        val$c.animateHideView(val$a, val$b == val$c.getChildCount() - 1);
    }
}
