/*
 * Gson-mapped holder for the sticker list, with the append and name lookup that StickerConfigMgr
 * uses to merge one sticker into the file.
 */
package com.lanririo.guimi.util.kwTrakerUtil;

import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

public class StickerSetConfig {
    List<StickerConfig> stickers = new ArrayList<>();

    public void addItem(StickerConfig stickerItem){
        this.stickers.add(stickerItem);
    }

    public List<StickerConfig> getStickers() {
        return stickers;
    }

    /**
     * Linear scan that returns the first sticker whose name equals stickerName, or null; a null
     * stickerName throws.
     */
    public StickerConfig findSticker(String stickerName){
        for (StickerConfig sticker : stickers){
            if (stickerName.equals(sticker.getName())){
                return sticker;
            }
        }
        return null;
    }
}
