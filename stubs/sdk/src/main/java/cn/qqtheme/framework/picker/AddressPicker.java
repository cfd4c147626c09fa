// Stand-in for AndroidPicker's address picker (cn.qqtheme.framework): linked province, city and county wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressPicker {

    public interface OnWheelListener {
        void onProvinceWheeled(int index, Province province);

        void onCityWheeled(int index, City city);

        void onCountyWheeled(int index, County county);
    }

    protected final Activity activity;
    private final List<Province> provinces;
    private int textSize = 16, textColorFocus = 0xFF0288CE, textColorNormal = 0xFFBBBBBB, textPadding, offset = 3;
    private boolean textSizeAutoFit = true, hideCounty, cycleDisable;
    private float provinceWeight = 1, cityWeight = 1;
    private WheelView.DividerConfig dividerConfig;
    private OnWheelListener onWheelListener;
    private String selProvince = "", selCity = "", selCounty = "";
    private int provinceIndex, cityIndex;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setTextSize(int textSize) { this.textSize = textSize; }

    public void setTextSizeAutoFit(boolean autoFit) { textSizeAutoFit = autoFit; }

    public void setTextPadding(int textPadding) { this.textPadding = textPadding; }

    public void setTextColor(int focusColor, int normalColor) {
        textColorFocus = focusColor;
        textColorNormal = normalColor;
    }

    public void setHideCounty(boolean hideCounty) { this.hideCounty = hideCounty; }

    public void setColumnWeight(float provinceWeight, float cityWeight) {
        this.provinceWeight = provinceWeight;
        this.cityWeight = cityWeight;
    }

    public void setOffset(int offset) { this.offset = offset; }

    public void setCycleDisable(boolean cycleDisable) { this.cycleDisable = cycleDisable; }

    public void setDividerConfig(WheelView.DividerConfig config) { dividerConfig = config; }

    public void setOnWheelListener(OnWheelListener listener) { onWheelListener = listener; }

    /** Items are matched by the start of their names, so "深圳" selects "深圳市". */
    public void setSelectedItem(String province, String city, String county) {
        selProvince = province;
        selCity = city;
        selCounty = county;
    }

    protected WheelView createWheelView() {
        WheelView wheel = new WheelView(activity);
        wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setTextSizeAutoFit(textSizeAutoFit);
        wheel.setTextPadding(textPadding);
        wheel.setOffset(offset);
        wheel.setCycleDisable(cycleDisable);
        if (dividerConfig != null) wheel.setDividerConfig(dividerConfig);
        return wheel;
    }

    /**
     * Only builds the row of wheels, whereas AndroidPicker's AddressPicker is a popup with its own
     * cancel and confirm bar, opened with show().
     */
    public View getContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final WheelView provinceWheel = createWheelView();
        final WheelView cityWheel = createWheelView();
        final WheelView countyWheel = createWheelView();
        layout.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, provinceWeight));
        layout.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, cityWeight));
        if (!hideCounty) {
            layout.addView(countyWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1 - provinceWeight - cityWeight > 0 ? 1 - provinceWeight - cityWeight : 1));
        }
        provinceIndex = find(provinces, selProvince);
        provinceWheel.setItems(names(provinces), provinceIndex);
        provinceWheel.setOnItemSelectListener(index -> {
            provinceIndex = index;
            if (onWheelListener != null) onWheelListener.onProvinceWheeled(index, provinces.get(index));
            showCities(cityWheel, countyWheel, 0, 0);
        });
        cityWheel.setOnItemSelectListener(index -> {
            cityIndex = index;
            if (onWheelListener != null) onWheelListener.onCityWheeled(index, cities().get(index));
            showCounties(countyWheel, 0);
        });
        countyWheel.setOnItemSelectListener(index -> {
            if (onWheelListener != null) onWheelListener.onCountyWheeled(index, counties().get(index));
        });
        if (onWheelListener != null && !provinces.isEmpty()) {
            onWheelListener.onProvinceWheeled(provinceIndex, provinces.get(provinceIndex));
        }
        showCities(cityWheel, countyWheel, find(cities(), selCity), -1);
        return layout;
    }

    private void showCities(WheelView cityWheel, WheelView countyWheel, int city, int county) {
        cityIndex = city;
        cityWheel.setItems(names(cities()), city);
        if (onWheelListener != null && !cities().isEmpty()) onWheelListener.onCityWheeled(city, cities().get(city));
        showCounties(countyWheel, county < 0 ? find(counties(), selCounty) : county);
    }

    private void showCounties(WheelView countyWheel, int county) {
        countyWheel.setItems(names(counties()), county);
        if (onWheelListener != null && !hideCounty && !counties().isEmpty()) {
            onWheelListener.onCountyWheeled(county, counties().get(county));
        }
    }

    private List<City> cities() {
        return provinces.isEmpty() ? Collections.<City>emptyList() : provinces.get(provinceIndex).cities;
    }

    private List<County> counties() {
        List<City> cities = cities();
        return cities.isEmpty() ? Collections.<County>emptyList() : cities.get(cityIndex).counties;
    }

    private static int find(List<? extends Area> areas, String name) {
        for (int i = 0; name != null && !name.isEmpty() && i < areas.size(); i++) {
            String n = areas.get(i).getName();
            if (n != null && n.startsWith(name)) return i;
        }
        return 0;
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area a : areas) names.add(a.getName());
        return names;
    }
}
