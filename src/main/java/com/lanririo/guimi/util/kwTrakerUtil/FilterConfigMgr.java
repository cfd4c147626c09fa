/*
 * Loads the keyword-filter list by reading the JSON file at Config.getFilterConfigPath() as UTF-8
 * and deserializing it with Gson into FilterSetConfig.
 */
package com.lanririo.guimi.util.kwTrakerUtil;

import android.util.Log;

import com.blankj.utilcode.utils.FileUtils;
import com.google.gson.Gson;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.common.Config;

import java.io.File;
import java.util.List;

public class FilterConfigMgr {
    public static List<KwFilter> getFilters(){
        String str = FileUtils.readFile2String(new File(Config.getFilterConfigPath()), "UTF-8");
        // If the file is empty, fromJson returns null and the getFilters call throws.
        List<KwFilter> filters = new Gson().fromJson(str, FilterSetConfig.class).getFilters();
        Log.d("sss", "read filters from filters.json,size:"+filters.size());
        return filters;
    }
}
