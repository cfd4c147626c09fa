/*
 * Copies the "sticker" and "filter" asset folders to the paths the tracker's Config reports. The
 * filter folder goes to the parent directory of the filter config file.
 */
package com.lanririo.guimi.util.kwTrakerUtil;

import android.content.Context;

import com.draviria.tracker.common.Config;
import com.draviria.tracker.utils.FileCache;

import java.io.File;

/**
 * Copies the stickers and filters that come in the assets to where the tracker reads them.
 */
public class KwResourceHelper {

    public static void copyResource2SD(Context context) {
        FileCache.copyFilesFassets(context, "sticker", Config.getStickerPath());
        FileCache.copyFilesFassets(context, "filter", new File(Config.getFilterConfigPath()).getParent());
    }
}
