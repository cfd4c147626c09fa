/*
 * Dialog that shows a given text in the dialog_guide layout with a single confirm button. A click
 * on that button calls the optional listener and then dismisses the dialog. Touching outside the
 * dialog cancels it without calling the listener.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class GuideDialog extends BaseDialog {
    private String content;

    private TextView contentText;
    private Button confirmButton;
    private LinearLayout buttonLayout;

    onButtonClickListener listener;

    public GuideDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        // Must follow setContentView, since initView looks its views up in the inflated layout.
        initView();
    }

    private void initView() {
        contentText = (TextView) findViewById(R.id.dg_tv_content);
        confirmButton = (Button) findViewById(R.id.dg_btn_confirm);
        buttonLayout = (LinearLayout) findViewById(R.id.dg_layout);

        contentText.setText(content);
        setCanceledOnTouchOutside(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener may be called any time before
                // the click; with no listener the button only dismisses.
                if (listener != null) {
                    listener.onButtonClick();
                }
                GuideDialog.this.dismiss();
            }
        });
    }

    public void setListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public interface onButtonClickListener {
        void onButtonClick();
    }
}
