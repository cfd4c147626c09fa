/*
 * Holds a title, a tag, a showCount, a params map and a list of SmFilterLableInfo entries. Only
 * showCount starts with a non-default value; the map and list stay null until their setters run,
 * and both are stored by reference.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;
import java.util.Map;

public class SmFilterLabelLayoutInfo {
    private String title;
    private String tag;

    /**
     * Starts at 4 when the object is built; setShowCount accepts any int, including 0 or
     * negatives.
     */
    private int showCount=4;

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    private Map<String,Object> paramsMap;

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SmFilterLableInfo> getmList() {
        return mList;
    }

    public void setmList(List<SmFilterLableInfo> mList) {
        this.mList = mList;
    }

    private List<SmFilterLableInfo> mList;

}
