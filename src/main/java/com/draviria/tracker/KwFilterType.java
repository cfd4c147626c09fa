/*
 * Face distortion kinds as plain constants, with NONE first at ordinal 0.
 */
package com.draviria.tracker;

/**
 * 五官变形（哈哈镜）类型
 */
public enum KwFilterType {
    NONE,
    DISTORTION_NO,
    DISTORTION_ET,
    DISTORTION_ET_NEW,
    DISTORTION_EYE,
    DISTORTION_HALF_PINCH,
    DISTORTION_PEAR_FACE,
    DISTORTION_STRETCH,
    DISTORTION_FAT_FACE,
    DISTORTION_SLIM_FACE
}
