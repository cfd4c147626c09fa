/*
 * A sticker set parsed from JSON with Gson. init gives every item its folder path, and loadBitmaps
 * asks each item to decode its current frame; the GL upload is done per Sticker.
 */
package com.draviria.tracker.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一套贴纸：贴纸目录下 config.json 的内容，可带一个音效
 */
public class StickerSet {
    private String soundName;
    private List<Sticker> itemList = new ArrayList<>();

    public static StickerSet fromJson(String json) {
        StickerSet set = new Gson().fromJson(json, StickerSet.class);
        // Gson sets the field to null when the JSON has no itemList, overriding the initializer,
        // so an empty list is put back and the loops in init and loadBitmaps never see null.
        if (set.itemList == null) {
            set.itemList = new ArrayList<>();
        }
        return set;
    }

    public String getSoundName() {
        return soundName;
    }

    public List<Sticker> getItemList() {
        return itemList;
    }

    public void init(String stickerDir) {
        // Must be called before loadBitmaps so every item has its path.
        for (Sticker sticker : itemList) {
            sticker.init(stickerDir);
        }
    }

    public void loadBitmaps() {
        for (Sticker sticker : itemList) {
            sticker.loadBitmap();
        }
    }
}
