/*
 * Groups GroupInfo entries under one class id and name; the list starts empty, not null.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupInfo {
    public String classId;
    public String className;
    public List<GroupInfo> groupInfoList;
    public boolean isAll;

    public ClassGroupInfo() {
        groupInfoList = new ArrayList<>();
    }
}
