/*
 * Serializable label with a server type. getRequestTag sends an empty tag for the ALL label and
 * the label text otherwise.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;

public class PersonalLable implements Serializable {
    public static final String ALL = "全部";
    public int type;
    public int serverType;
    public String lable = "";
    public PersonalLable(int serverType, String lable) {
        this.serverType = serverType;
        this.lable = lable;
    }

    public PersonalLable() {
    }

    public String getRequestTag() {
        return ALL.equals(lable) ? "" : lable;
    }
}
