/*
 * Settings screen with one checkbox that turns the logged-in user's radar on or off through the
 * server. The checkbox starts from the user's stored radar flag. A click sends an open or close
 * request through RadarProcessor, and SwitchHandler flips the stored flag and the checkbox only
 * when the reply reports success, showing a progress dialog while the request runs.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.processor.impl.RadarProcessor;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RadarSettingsActivity extends BaseActionBarActivity implements View.OnClickListener {
    CheckBox switchCheckBox;
    RadarProcessor radarProcessor;
    XAAProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_setting);
        switchCheckBox = (CheckBox) findViewById(R.id.radar_switch);
        progressDialog = new XAAProgressDialog(this);
        switchCheckBox.setOnClickListener(this);
        radarProcessor = new RadarProcessor(this);
        switchCheckBox.setChecked(AccountHandler.getInstance().getLoginUser().isRadarOpen());
        initTitleBar();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.settings);
        getTitleBar().getLeftButton().setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadarSettingsActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the checkbox, so it is set back to the stored flag; it
        // changes only after a successful reply.
        switchCheckBox.setChecked(AccountHandler.getInstance().getLoginUser().isRadarOpen());
        if (!AccountHandler.getInstance().getLoginUser().isRadarOpen()) {
            openRadar();
        } else {
            closeRadar();
        }
    }


    private void closeRadar() {
        radarProcessor.closeRadar(new SwitchHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    private void openRadar() {
        // The open request also carries the local Bluetooth device's MAC address and type, an
        // empty string and the last connected device name.
        radarProcessor.openRadar(new SwitchHandler(this),AccountHandler.getInstance().getAccessToken(),
                BluetoothContext.getInstance().getLocalController()
                .getDeviceInfo().getMacAddress(),BluetoothContext.getInstance().getLocalController().getDeviceType(),"", GuimiApplication.getInstance().getLastConnectedDevName());
    }

    /**
     * Each request gets a new handler, which applies the result and shows and hides the progress
     * dialog.
     */
    class SwitchHandler extends NativeJsonHttpResponseHandler {
        public SwitchHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A ret of 0 means the switch succeeded. The new value is the inverse of the
                // stored flag, written back as 1 or 0 and shown on the checkbox. Any other ret, or
                // a missing one, leaves both unchanged.
                if (response.getInt("ret") == 0) {
                    boolean radarOpen = !AccountHandler.getInstance().getLoginUser().isRadarOpen();
                    AccountHandler.getInstance().getLoginUser().setRadarSwitch(radarOpen ? 1 : 0);
                    switchCheckBox.setChecked(radarOpen);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, e, errorResponse);
        }

        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The dialog is dismissed only when it is showing.
            if (RadarSettingsActivity.this != null  && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
