/*
 * Builds a full-width sheet with a receive option (type 1), a refuse option (type 2) and a cancel
 * row. bind marks the option that matches the type given to the constructor and wires its tap. A
 * tap reports the tapped type to the listener only when it differs from the current one, and the
 * sheet closes either way. The listener is read at tap time, so it can be set any time before the
 * user taps.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * Sheet choosing how a group's messages arrive: 1 receive and notify, 2 refuse. The current type
 * is marked; a different choice goes to the OnMsgTypeChangedListener.
 */
public class GroupMsgTypeSetDialog extends BaseDialog {

    /**
     * Type the sheet was opened with. It is fixed for the dialog's life, so both the marking and
     * the change test compare against it.
     */
    private final int msgType;
    private OnMsgTypeChangedListener listener;

    public GroupMsgTypeSetDialog(Context context, int msgType) {
        super(context);
        this.msgType = msgType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_msg_type);
        // The window spans the screen width and is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bind((TextView) findViewById(R.id.gmt_receive), 1);
        bind((TextView) findViewById(R.id.gmt_refuse), 2);
        ((TextView) findViewById(R.id.gmt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bind(TextView option, final int type) {
        // Any type but 2 counts as receiving.
        option.setSelected(type == 2 ? msgType == 2 : msgType != 2);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type is folded to 1 or 2 the same way as in the marking. With
                // msgType 0, a tap on receive (1) is no change and reports nothing, while a tap on
                // refuse reports 2.
                if (listener != null && type != (msgType == 2 ? 2 : 1)) {
                    listener.onChanged(type);
                }
                dismiss();
            }
        });
    }

    public void setOnMsgTypeChangedListener(OnMsgTypeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnMsgTypeChangedListener {
        void onChanged(int newMsgType);
    }
}
