/*
 * Plain public fields, filled and read directly with no checks.
 */
package com.lanririo.guimi.vo;

/**
 * A piece of music on the phone: its name and file.
 */
public class MusicModel {
    public String name;
    public String path;
}
