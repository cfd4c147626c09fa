/*
 * Fills a container with a province and city picker and remembers the city the user last scrolled
 * to. generalAddressPickerView reads and parses the bundled city list on an IO thread. Then, on
 * the main thread, it builds an SmAddressPicker from that list and puts the picker's content view
 * into the container, replacing whatever was there. The picker reports wheel moves back to this
 * object, which updates chosenCity for getChooseCity.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

public
class SmAreaPickerViewProvider implements AddressPicker.OnWheelListener {
    private final FrameLayout container;
    private final Activity activity;

    /**
     * This is what getChooseCity returns until the city wheel reports a move.
     */
    private String chosenCity = "深圳市";
    private String chosenProvince;

    SmAreaPickerViewProvider(FrameLayout container,
                             Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    void generalAddressPickerView() {
        // Placing observeOn(io) before map makes the file read run off the main thread. An
        // IOException from getAddressListInfo goes to the empty error handler, so a failed read or
        // parse leaves the container as it was.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .map(integer -> getAddressListInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fillContainLayout,
                        error -> {
                        });
    }

    private ArrayList<Province> getAddressListInfo() throws IOException {
        ArrayList<Province> data = new ArrayList<>();
        String json = ConvertUtils.toString(container.getContext().getAssets().open("city.json"));
        data.addAll(JSON.parseArray(json, Province.class));
        return data;
    }

    private void fillContainLayout(ArrayList<Province> addresslist) {

        int offset = 2;
        int virtuatTextSize = 12;
        AddressPicker picker = new SmAddressPicker(this.activity, addresslist);
        picker.setTextSize(virtuatTextSize);
        picker.setTextSizeAutoFit(true);
        picker.setTextPadding(8);
        picker.setSelectedItem("广东", "深圳", "");
        picker.setTextColor(Color.parseColor("#CC151729"), Color.parseColor("#99151729"));
        // With the county column hidden, only two wheels remain, and the 0.4/0.6 weights split the
        // width between province and city.
        picker.setHideCounty(true);
        picker.setColumnWeight(0.4f, 0.6f);//省级和市级的比例
        picker.setOffset(offset);//显示的条目数2
        picker.setCycleDisable(true);
        final WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setVisible(false);
        picker.setDividerConfig(config);
        picker.setOnWheelListener(this);

        View pvc = picker.getContentView();
        pvc.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clearing first means a second call replaces the earlier picker instead of adding another
        // one beside it.
        this.container.removeAllViews();
        this.container.addView(pvc);
    }

    @Override
    public
    void onProvinceWheeled(int index, Province item) {
        this.chosenProvince = item.getName();
    }

    @Override
    public
    void onCityWheeled(int index, City item) {
        chosenCity = item.getName();
    }

    @Override
    public
    void onCountyWheeled(int index, County item) {

    }

    public
    String getChooseCity() {
        return this.chosenCity;
    }
}
