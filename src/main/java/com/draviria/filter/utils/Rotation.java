/*
 * Quarter-turn rotations; TextureRotationUtil.getRotation maps each one to an order of corners.
 */
package com.draviria.filter.utils;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
