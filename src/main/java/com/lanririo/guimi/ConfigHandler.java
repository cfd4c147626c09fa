/*
 * Keeps two top-list JSON strings in a process-wide singleton. The holder class creates it lazily
 * and thread-safely on the first getInstance call. The type 0 or 1 selects the slot, and
 * clearCacheData resets both.
 */
package com.lanririo.guimi;

import java.util.ArrayList;
import java.util.List;

public class ConfigHandler {

    private List<String> items = new ArrayList<String>();
    private String topListTableJsonType0;
    private String topListTableJsonType1;

    private static class ConfigHandlerHolder {
        public static final ConfigHandler instance = new ConfigHandler();
    }

    private ConfigHandler() {
    }

    public static ConfigHandler getInstance() {
        return ConfigHandlerHolder.instance;
    }

    /**
     * Types other than 0 and 1 give an empty string. A valid type gives null until it is set, and
     * again after clearCacheData.
     */
    public String getTopListTableJson(int type) {
        String temp = "";
        switch (type) {
            case 0:
                temp = topListTableJsonType0;
                break;
            case 1:
                temp = topListTableJsonType1;
                break;

            default:
                break;
        }

        return temp;
    }

    /**
     * Types other than 0 and 1 are ignored.
     */
    public void setTopListTableJson(int type, String topListTableJson) {
        switch (type) {
            case 0:
                this.topListTableJsonType0 = topListTableJson;
                break;
            case 1:
                this.topListTableJsonType1 = topListTableJson;
                break;

            default:
                break;
        }
    }

    public void clearCacheData() {
        topListTableJsonType0 = null;
        topListTableJsonType1 = null;
    }
}
