/*
 * Asks the user to confirm unbinding a device. Cancel only dismisses the dialog. Confirm calls the
 * listener's onConfirm, if one is set, and then dismisses. The tip is replaced with the is_unbind
 * text formatted with the device name only when macUrl is non-empty; otherwise the layout's own
 * text stays.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.DeviceInfo;
import com.lanririo.guimi.util.StringUtils;

public class UnbindDeviceDialog extends BaseDialog implements View.OnClickListener{
    private TextView tipsText;
    private TextView cancelButton;
    private TextView confirmButton;
    UnbindDeviceDialogListener listener;
    private DeviceInfo deviceInfo;

    /**
     * deviceInfo must not be null, because onCreate reads its macUrl and devName.
     */
    public UnbindDeviceDialog(Context context, DeviceInfo deviceInfo) {
        super(context);
        this.deviceInfo=deviceInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unbind_device);
        tipsText= (TextView) findViewById(R.id.dud_tv_tips);
        cancelButton= (TextView) findViewById(R.id.dud_tv_cancel);
        confirmButton= (TextView) findViewById(R.id.dud_tv_confirm);
        if(StringUtils.isNotEmpty(deviceInfo.macUrl)){
            tipsText.setText(String.format(context.getString(R.string.is_unbind),deviceInfo.devName));
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dud_tv_cancel:
                dismiss();
                break;
            case R.id.dud_tv_confirm:
                // The listener is optional, and the dialog closes whether or not one is set.
                if(listener!=null){
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    public void setUnbindDeviceDialogListener(UnbindDeviceDialogListener listener) {
        this.listener = listener;
    }

    public interface UnbindDeviceDialogListener {
        void onConfirm();
    }
}
