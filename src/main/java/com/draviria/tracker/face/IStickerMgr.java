/*
 * Defines the sticker manager contract: it follows the activity lifecycle, takes a sound
 * controller, switches the active sticker config and gives GL code the current stickers with their
 * textures.
 */
package com.draviria.tracker.face;

import com.draviria.sticker.StickerMgr;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

/**
 * 贴纸管理
 */
public interface IStickerMgr extends ActivityChangeCallback {
    void setSoundController(StickerMgr.SoundController soundController);

    /**
     * 在 GL 线程调用：加载当前贴纸的纹理并返回，没有贴纸时返回 null
     */
    List<Sticker> loadCurrentStickersTexture();

    void switchSticker(StickerConfig sticker);

    List<Sticker> getCurrentStickers();
}
