/*
 * Wraps either a sticker configuration or a distortion filter choice for one selectable item. The
 * sticker constructor sets model to TYPE_MODEL_TICKERS, while the int constructor maps a
 * distortion model to its filter type and thumbnail drawable.
 */
package com.lanririo.guimi.vo;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.lanririo.guimi.R;

public class StickerWrapperConfig {

    public StickerConfig stickerConfig;
    public KwFilterType kwFilterType;



    public static final int TYPE_MODEL_TICKERS = 0;
    public static final int TYPE_MODEL_NO = 1;
    public static final int TYPE_MODEL_ET = 2;
    public static final int TYPE_MODEL_PEAR_FACE = 3;
    public static final int TYPE_MODEL_STRETCH = 4;

    public int model;
    public int resId;

    public StickerWrapperConfig(StickerConfig stickerConfig) {
        this.stickerConfig = stickerConfig;
        model = TYPE_MODEL_TICKERS;
    }

    /**
     * TYPE_MODEL_TICKERS or any unlisted value matches no case, leaving kwFilterType null and
     * resId 0; stickerConfig stays null with this constructor.
     */
    public StickerWrapperConfig(int model) {
        this.model = model;
        switch (model){
            case TYPE_MODEL_NO:
                kwFilterType = KwFilterType.DISTORTION_NO;
                resId = R.drawable.filter_none;
                break;
            case TYPE_MODEL_PEAR_FACE:
                kwFilterType = KwFilterType.DISTORTION_PEAR_FACE;
                resId = R.drawable.filter_thumb_pear_face;
                break;
            case TYPE_MODEL_STRETCH:
                kwFilterType = KwFilterType.DISTORTION_STRETCH;
                resId = R.drawable.filter_thumb_stretch;
                break;
            case TYPE_MODEL_ET:
                kwFilterType = KwFilterType.DISTORTION_ET;
                resId = R.drawable.filter_thumb_et;
                break;
        }
    }
}
