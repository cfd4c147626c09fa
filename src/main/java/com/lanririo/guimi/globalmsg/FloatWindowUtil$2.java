package com.lanririo.guimi.globalmsg;

import android.content.Context;
import android.view.View;

/**
 * Click listener that opens the global message activity with the stored context.
 */
final class FloatWindowUtil$2 implements View.OnClickListener {
    Context context;

    @Override public void onClick(View v) {
        FloatWindowUtil.openGlobalMsgActivity(context);
    }
}
