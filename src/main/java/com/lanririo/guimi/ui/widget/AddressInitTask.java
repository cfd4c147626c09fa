/*
 * Works in two phases. doInBackground runs on a worker thread: it records the preselected names
 * and parses the province tree. onPostExecute runs on the main thread and embeds an AddressPicker
 * in an AlertDialog. The names the user picks live in a three-slot array that the wheel listener
 * updates and the OK button reads, so only a confirmed choice reaches addressTextView. When
 * hideCounty is false, the county is written as a third word.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanririo.guimi.R;

import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

/**
 * Loads the provinces and cities of the city.json asset in the background, then shows a picker
 * opened at the province and city passed to execute; the choice is written into addressTextView
 * as "province city".
 */
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<Province>> {

    /**
     * Read only when OK is pressed, so it may be assigned after execute; when it is still null the
     * choice is dropped.
     */
    public TextView addressTextView;
    private final Activity activity;
    private final boolean hideCounty;
    /**
     * These stay empty until doInBackground fills them from execute's arguments, taken in the
     * order province, city, county.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AddressInitTask(Activity activity, boolean hideCounty) {
        this.activity = activity;
        this.hideCounty = hideCounty;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Arguments past the third are ignored, and execute with a single argument presets only
        // the province.
        if (params.length > 0) {
            selectedProvince = params[0];
        }
        if (params.length > 1) {
            selectedCity = params[1];
        }
        if (params.length > 2) {
            selectedCounty = params[2];
        }
        ArrayList<Province> data = new ArrayList<>();
        // A missing or unparsable asset is only logged, so the task returns an empty list and no
        // dialog appears.
        try {
            data.addAll(JSON.parseArray(ConvertUtils.toString(activity.getAssets().open("city.json")), Province.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // An empty list means loading failed, and a finishing activity can no longer host a
        // dialog, so both cases return silently.
        if (provinces.isEmpty() || activity.isFinishing()) {
            return;
        }
        // Seeded with the preselection, so pressing OK without turning any wheel writes back the
        // starting names. It is an array so the anonymous listeners can change its slots.
        final String[] picked = {selectedProvince, selectedCity, selectedCounty};
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnWheelListener(new AddressPicker.OnWheelListener() {
            @Override
            public void onProvinceWheeled(int index, Province province) {
                picked[0] = province.getName();
            }

            @Override
            public void onCityWheeled(int index, City city) {
                picked[1] = city.getName();
            }

            @Override
            public void onCountyWheeled(int index, County county) {
                picked[2] = county.getName();
            }
        });
        // Cancel only closes the dialog and leaves addressTextView untouched.
        new AlertDialog.Builder(activity)
                .setView(picker.getContentView())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (addressTextView != null) {
                            // With hideCounty set the county slot is left out, giving two
                            // space-separated names; otherwise there are three.
                            addressTextView.setText(hideCounty ? picked[0] + " " + picked[1]
                                    : picked[0] + " " + picked[1] + " " + picked[2]);
                        }
                    }
                })
                .show();
    }
}
