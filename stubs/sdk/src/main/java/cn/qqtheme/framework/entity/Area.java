// Stand-in for AndroidPicker (cn.qqtheme.framework): an area of the address list (city.json: areaId, areaName).
package cn.qqtheme.framework.entity;

public abstract class Area {
    public String areaId;
    public String areaName;

    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
