/*
 * Builds the storage zone and the output paths for recorded, edited, trimmed and transcoded short
 * videos under a ShortVideo folder on external storage. Each path is computed once, when the class
 * is first loaded, from the logged-in user's number and a file timestamp.
 */
package com.lanririo.guimi.shortvideo.utils;

import android.os.Environment;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.Zone;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.util.DateUtils;

public class Config {

    public static Zone zone = AutoZone.autoZone;

    public static final String baseDir = Environment.getExternalStorageDirectory() + "/ShortVideo";

    /**
     * These paths depend on baseDir above; static fields initialize in textual order, so placing
     * them first would prefix each path with null.
     */
    public static String recordPath = baseDir + buildRecordName();
    public static String editedPath = baseDir + buildEditedName();
    public static String trimmedPath = baseDir + buildTrimmedName();
    public static String transcodedPath = baseDir + buildTranscodedName();

    private static String buildRecordName() {
        return "/record_" + AccountHandler.getInstance().getLoginUser().getAiaiNum() + DateUtils.timestampForFile() + ".mp4";
    }

    private static String buildEditedName() {
        return "/edited_" + AccountHandler.getInstance().getLoginUser().getAiaiNum() + DateUtils.timestampForFile() + ".mp4";

    }

    private static String buildTrimmedName() {
        return "/trimmed_" + AccountHandler.getInstance().getLoginUser().getAiaiNum() + DateUtils.timestampForFile() + ".mp4";
    }

    private static String buildTranscodedName() {
        return "/transcoded_" + AccountHandler.getInstance().getLoginUser().getAiaiNum() + DateUtils.timestampForFile() + ".mp4";
    }
}
