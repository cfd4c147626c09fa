/*
 * Holds a filter's name, category and directory behind getters; no constructor or setter in the
 * class assigns them.
 */
package com.draviria.tracker.bean;

/**
 * 滤镜配置：category 为 inner 时按 name 用内置滤镜，否则 dir 为 assets/filter 下的查找表目录
 */
public class KwFilter {
    private String name;
    private String category;
    private String dir;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDir() {
        return dir;
    }
}
