/*
 * Shows a progress dialog in a 180 by 100 dp window with a transparent background. Its whole
 * content is replaced by the inflated dialog_progress layout.
 */
package com.lanririo.guimi.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class XAAProgressDialog extends AlertDialog {
    public XAAProgressDialog(Context context) {
        super(context);
    }

    public XAAProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(Tools.dpToPx(getContext(),180),Tools.dpToPx(getContext(),100));
        // The transparent background removes the dialog's default window frame, so only the
        // inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout crateViews = (FrameLayout) findViewById(android.R.id.custom);
        // Inflating with a null parent means the layout's root params are ignored, so the window
        // size set above controls the dialog size.
        View progView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress,null);
        setContentView(progView);
    }
}
