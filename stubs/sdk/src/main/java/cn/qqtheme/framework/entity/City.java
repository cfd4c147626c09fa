// Stand-in for AndroidPicker (cn.qqtheme.framework): a city with its counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    public List<County> counties = new ArrayList<>();
}
