/*
 * Names a sticker folder. NO_STICKER uses empty strings to mean that no sticker is chosen.
 */
package com.draviria.tracker.bean.conf;

/**
 * 贴纸配置：name 唯一，dir 为贴纸目录（在 Config.getStickerPath() 下）
 */
public class StickerConfig {
    public static final StickerConfig NO_STICKER = new StickerConfig("", "");

    private String name;
    private String dir;

    public StickerConfig(String name, String dir) {
        this.name = name;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    /**
     * 用同名贴纸的新配置覆盖
     */
    public void update(StickerConfig other) {
        // Only dir is copied; name is the key that matched the two configs, so it stays unchanged.
        this.dir = other.dir;
    }
}
