/*
 * Constants of the SM side. The storage paths are built once when the class loads, the ticket
 * picture URL is built on Define.apiBaseUrl, and there are three choice values. appFolderName and
 * smFolderName also serve HXHelper as the notification channel id and name.
 */
package com.lanririo.guimi;

import android.os.Environment;
import android.support.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Settings of the SM side: its folders, the group ticket picture and the choice values.
 */
public class SMDefine {
    public static final String appFolderName = "guimi";
    public static final String smFolderName = "sm";
    /**
     * Resolves to external storage plus /guimi/sm/download; the path is computed when the class is
     * first loaded.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + File.separator
            + appFolderName + File.separator + smFolderName + File.separator + "download";
    public static final String playerCacheDir = Environment.getExternalStorageDirectory() + File.separator
            + appFolderName + File.separator + smFolderName + File.separator + "cache";
    public static final String GROUP_TICKET_IMG_URL = Define.apiBaseUrl + "/static/sm/group_ticket.png";
    /** is_red_packets of a group that shows its flexible scheme. */
    public static final int defaultMode = 1;

    public static final int CHOOSE_S = 0;
    public static final int CHOOSE_M = 1;
    public static final int CHOOSE_SM = 2;

    /**
     * Source retention: the annotation only lets lint check that an int parameter is 0, 1 or 2.
     */
    @IntDef({CHOOSE_S, CHOOSE_M, CHOOSE_SM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SmChooseItems {
    }
}
