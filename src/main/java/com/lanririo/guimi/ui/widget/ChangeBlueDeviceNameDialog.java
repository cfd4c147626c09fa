/*
 * Shows an edit field prefilled with the current device name, plus cancel and confirm. Confirm
 * trims the text: it ignores the result when empty, and otherwise passes it to the listener and
 * closes the dialog.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.lanririo.guimi.R;

/**
 * Edits the name of a Bluetooth device, starting from its current name; a non-empty new name
 * goes to the ChangeBlueDeviceNameListener.
 */
public class ChangeBlueDeviceNameDialog extends BaseDialog {

    private final String deviceName;
    /**
     * Optional and read only when confirm is pressed, so it can be set after show; without it,
     * confirm just closes the dialog.
     */
    private ChangeBlueDeviceNameListener listener;

    public ChangeBlueDeviceNameDialog(Context context, String deviceName) {
        super(context);
        this.deviceName = deviceName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_device_name);
        final EditText nameEdit = (EditText) findViewById(R.id.cdn_edit);
        nameEdit.setText(deviceName);
        // Places the cursor after the prefilled name. This is skipped for a null name, which
        // leaves the field empty.
        if (deviceName != null) {
            nameEdit.setSelection(deviceName.length());
        }
        ((TextView) findViewById(R.id.cdn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.cdn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so a name made only of spaces counts as
                // empty.
                String name = nameEdit.getText().toString().trim();
                // Empty input keeps the dialog open and calls nothing, leaving the user to type a
                // name or cancel.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(name);
                }
                // Closes the dialog even when no listener is set, as long as the name was
                // non-empty.
                dismiss();
            }
        });
    }

    public void setChangeBlueDeviceNameListener(ChangeBlueDeviceNameListener listener) {
        this.listener = listener;
    }

    public interface ChangeBlueDeviceNameListener {
        void onConfirm(String device_name);
    }
}
