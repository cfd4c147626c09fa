/*
 * Plain holder for a music entry's name, path and selection flag.
 */
package com.lanririo.guimi.vo;

/**
 * 音乐信息
 */
public class MusicInfo {
    public boolean isSelected = false;//是否被选中
    public String name;
    public String path;
}
