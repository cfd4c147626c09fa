/*
 * Reads and updates the sticker configuration JSON file at Config.getStickerConfigPath(). Both
 * methods synchronize on the class, so the read-modify-write in writeStickerConfig cannot
 * interleave with another call of either method in this process.
 */
package com.lanririo.guimi.util.kwTrakerUtil;

import com.blankj.utilcode.utils.FileUtils;
import com.google.gson.Gson;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;

import java.io.File;

public class StickerConfigMgr {

    public static synchronized StickerSetConfig readStickerConfig(){
        String str = FileUtils.readFile2String(new File(Config.getStickerConfigPath()), "UTF-8");
        return new Gson().fromJson(str, StickerSetConfig.class);
    }

    public static synchronized void writeStickerConfig(StickerConfig stickerConfig){
        StickerSetConfig stickerSetConfig = readStickerConfig();
        // Entries match by name: an existing entry is updated in place, otherwise the new one is
        // appended; the whole set is then written over the file (append false).
        StickerConfig sticker = stickerSetConfig.findSticker(stickerConfig.getName());
        if (sticker == null){
            stickerSetConfig.addItem(stickerConfig);
        }else{
            sticker.update(stickerConfig);
        }
        String content = new Gson().toJson(stickerSetConfig);
        FileUtils.writeFileFromString(new File(Config.getStickerConfigPath()), content, false);
    }
}
