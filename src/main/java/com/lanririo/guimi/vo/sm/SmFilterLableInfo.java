/*
 * Plain holder of one desc string with no answer envelope, filled through its setter.
 */
package com.lanririo.guimi.vo.sm;

/**
 * One choice of a filter section, shown by its text.
 */
public class SmFilterLableInfo {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
