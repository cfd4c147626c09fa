/*
 * Inflates the delete layout at full window width. The delete text reports to the listener and
 * then dismisses; cancel only dismisses.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.lanririo.guimi.R;

/**
 * Sheet asking to delete or cancel; delete calls the OnDialogClickListener. Both close it.
 */
public class DeleteDialog extends BaseDialog {

    /**
     * Optional; without it, delete just closes the dialog.
     */
    private OnDialogClickListener listener;

    public DeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        // Set after setContentView: the width fills the screen and the height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.dd_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.dd_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onDelete();
    }
}
