/*
 * Receives FileDownloader callbacks for one cache download. On completion with action 1 it records
 * the file in DiskLruCache, trims the cache and saves the config; on error it deletes the partial
 * file. owner, url, path and action must be set before the task starts.
 */
package com.lanririo.guimi.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.lanririo.guimi.util.math.MD5;

class DiskLruCacheDownloadListener extends FileDownloadListener {

    DiskLruCache owner;
    String url;         // 缓存key的来源
    String path;        // 缓存路径
    int action; 	    // 动作分类

    // 重写FileDownloadListener的方法
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        switch (action)
        {
            case 1:
                // The key is the MD5 of the url. Eviction runs before saving, so the written
                // config leaves out the evicted entries.
                owner.cache.put(MD5.md5(url), path);
                LogUtils.info("sss","DiskLruCache cache " +path +" ----success");
                owner.runEvict(action); // 驱除部分缓存
                owner.runSave(action); // 保存
                break;
            default:
                break;
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        LogUtils.info("sss","DiskLruCache cache " +path +" ----fail");
        FileUtils.deleteFileByPath(path);
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

}
