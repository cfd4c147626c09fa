/*
 * Callback interface through which a view reports a toggle, a sticker or filter change, and a new
 * float value for an indexed filter.
 */
package com.lanririo.guimi.media;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;

public interface OnViewEventListener {

    void onToggleChanged(boolean open);

    void onStickerChanged(StickerConfig config);

    void onFilterTypeChanged(KwFilterType type);

    void onFilterChanged(KwFilter filter);

    void onFilterValueChanged(int filterIdx, float newValue);

}
