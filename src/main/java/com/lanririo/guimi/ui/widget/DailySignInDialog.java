/*
 * Untitled dialog that shows the title, subTitle and tip strings in its layout and closes when its
 * container view is tapped.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class DailySignInDialog extends Dialog {

    String title;
    String subTitle;
    String tip;
    private View container;
    private TextView titleView;
    private TextView subTitleView;
    private TextView tipView;

    public DailySignInDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_sign_in);

        container = findViewById(R.id.container);

        titleView = (TextView)findViewById(R.id.title);
        subTitleView = (TextView)findViewById(R.id.sub_title);
        tipView = (TextView)findViewById(R.id.tip);

        // The strings are read only once, here, so values assigned after onCreate has run are not
        // shown.
        titleView.setText(title);
        subTitleView.setText(subTitle);
        tipView.setText(tip);

        // Tapping the container dismisses the dialog, and setCancelable(true) also lets the back
        // key cancel it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class DailySignInDialogBuilder{

    }
}
