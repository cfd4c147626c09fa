// Stand-in for AndroidPicker (cn.qqtheme.framework): a province with its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {
    public List<City> cities = new ArrayList<>();
}
