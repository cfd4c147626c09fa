/*
 * Extends the async HTTP library's JSON response handler to time each request between onStart and
 * onFinish, report its outcome to the app-monitor statistics service under the last segment of the
 * request URI, and optionally cache successful responses on disk. Caching is driven by an ApiCache
 * flag and a cache mark: a caller first passes the mark to getApiCache, which names the cache file
 * and hands any stored JSON to onPostCache, and a later successful response with ret 0 rewrites
 * that file. Subclasses override onPostCache and onFailClient to receive cached data and failures.
 */
package com.lanririo.guimi.util.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.util.FileStorageUtils;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.vo.ApiCache;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理HTTP接口返回的json类型，不进行任何处理直接返回（初始数据）
 */
@SuppressWarnings("deprecation")
public class NativeJsonHttpResponseHandler extends JsonHttpResponseHandler {
    /**
     * Held weakly so a pending request does not keep the passed Context alive; get() can return
     * null once it is collected.
     */
    private WeakReference<Context> context;
    private final String TAG = NativeJsonHttpResponseHandler.class.getSimpleName();
    private long startTime = 0;
    /**
     * Milliseconds from onStart to onFinish; stays 0 until onFinish runs.
     */
    protected long useTime = 0;
    /**
     * Last path segment of the request URI, set in onStart; while it is empty, no statistics
     * report is sent.
     */
    private String interfaceName = "";
    private String cacheMark = "";
    private ApiCache apiCache;
    /**
     * Hash of cacheMark plus ".txt", set by getApiCache; while it is empty, getCacheFile returns
     * null and nothing is cached.
     */
    private String cacheMarkFileName = "";
    /**
     * Optional suffix joined to interfaceName with an underscore in reports.
     */
    private String path;

    /**
     * Creates a new JsonHttpResponseHandler, with JSON String encoding UTF-8
     */
    public NativeJsonHttpResponseHandler() {
        context = new WeakReference<Context>(GuimiApplication.getInstance());
    }

    /**
     * Creates a new JsonHttpResponseHandler, with JSON String encoding UTF-8
     */
    public NativeJsonHttpResponseHandler(Context context) {
        this.context = new WeakReference<Context>(context);
    }

    /**
     * Creates a new JsonHttpResponseHandler, with JSON String encoding UTF-8
     */
    public NativeJsonHttpResponseHandler(String path) {
        context = new WeakReference<Context>(GuimiApplication.getInstance());
        this.path = path;
    }

    /**
         * Creates a new JsonHttpResponseHandler, with JSON String encoding UTF-8
         */
        public NativeJsonHttpResponseHandler(Context context,String path) {
            this.context = new WeakReference<Context>(context);
            this.path = path;
        }


    public NativeJsonHttpResponseHandler(ApiCache apiCache, String path) {
        context = new WeakReference<Context>(GuimiApplication.getInstance());
        this.apiCache = apiCache;
        this.path = path;
    }

    public NativeJsonHttpResponseHandler(ApiCache apiCache) {
        context = new WeakReference<Context>(GuimiApplication.getInstance());
        this.apiCache = apiCache;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resolved before timing starts so the name is ready for any later report.
        filterInterfaceName();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        useTime = System.currentTimeMillis() - startTime;
    }

    @Override
    public void onCancel() {
        super.onCancel();

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        LogUtils.info(TAG, "Request Uri:" + interfaceName + "/on Success:" + response);
        reportMtaInterface(0);
        handleSuccessApiData(response);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // ErrorProcessor turns the JSON error body into a message; the status code only appears in
        // the log.
        final String msg = ErrorProcessor.getErrorMessage(context.get(), errorResponse);
        onFailClient(msg);
        LogUtils.info(TAG, "Request Uri:" + interfaceName + "/on Failure:" + msg + "....statusCode=" + statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        onFailClient(throwable.toString());
        LogUtils.info(TAG, "Request Uri:" + interfaceName + "/on Failure:" + throwable.toString() + "....statusCode=" + statusCode);
    }

    /**
     * 访问失败的MTA 上报
     */
    public void onFailClient(String msg) {
        // Result code 1 marks a failure; an override that skips super also skips the failure
        // report.
        reportMtaInterface(1);
    }

    private void filterInterfaceName() {
        try {
            String uri = getRequestURI().toString();
            // For example, a URI ending in /user/login gives "login"; with no slash lastIndexOf is
            // -1, so the whole string is kept. Any exception leaves the name empty and suppresses
            // reporting.
            interfaceName = uri.substring(uri.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void reportMtaInterface(int resultType) {
        if (!StringUtils.isNotEmpty(interfaceName)) {
            LogUtils.info(TAG, "on excepition interfaceName is null");
            return;
        }
        if (StringUtils.isNotEmpty(path)) {
            // For example, "login" with path "home" is reported as "login_home".
            interfaceName = interfaceName + "_" + path;
        }
        StatAppMonitor monitor = new StatAppMonitor(interfaceName);
        monitor.setMillisecondsConsume(useTime);
        monitor.setSampling(1);
        monitor.setReturnCode(resultType);
        // Codes 0, 1 and 2 are copied into the result type; any other code leaves the result type
        // unset.
        switch (resultType) {
            case 0:
                monitor.setResultType(0);
                break;
            case 1:
                monitor.setResultType(1);
                break;
            case 2:
                monitor.setResultType(2);
                break;
        }
        if (context != null) {
            StatService.reportAppMonitorStat(context.get(), monitor);
        }
    }

    public void getApiCache(String cacheMark) {
        this.cacheMark = cacheMark;
        // Must run before the response arrives, because handleSuccessApiData needs this file name
        // to write the cache; the name comes from the hash of the mark, not the mark itself.
        cacheMarkFileName = MD5.md5(cacheMark) + ".txt";
        LogUtils.info("sss", "cacheMark:"+cacheMark);
        if (apiCache != null) {
            if (apiCache.isCache) {
                // Cached JSON is delivered synchronously within this call through onPostCache;
                // content that does not parse is logged and dropped.
                String cacheData = FileUtils.readTextFile(getCacheFile());
                if (StringUtils.isNotEmpty(cacheData)) {
                    LogUtils.info(TAG, "get cache api data :" + cacheMarkFileName + " -->" + cacheData);
                    try {
                        onPostCache(new JSONObject(cacheData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.info(TAG, "get cache api data :" + cacheMarkFileName + " --> no cache.");
                }
            }
        }
    }

    private File getCacheFile() {
        File cacheFolder = FileStorageUtils.getApiCacheDir(context.get());
        LogUtils.info(TAG, "cacheFolder : " + cacheFolder);
        // mkdir creates only the last directory level; the cache file itself is not created here.
        if(!cacheFolder.exists()){
            cacheFolder.mkdir();
        }
        File cacheFile = null;
        if (StringUtils.isNotEmpty(cacheMarkFileName)) {
            cacheFile = new File(cacheFolder, cacheMarkFileName);
            LogUtils.info(TAG, "cacheFile path:" + cacheFile.getPath());
        }
        return cacheFile;
    }

    /**
     * Hook with no default behavior; subclasses override it to use cached data.
     */
    public void onPostCache(JSONObject result) {

    }

    private void handleSuccessApiData(JSONObject object) {
        if (apiCache != null) {
            if (apiCache.isCache) {
                File cacheFile = getCacheFile();
                // the cache is refreshed at most every 10 minutes
                if (cacheFile != null && (!cacheFile.exists() || System.currentTimeMillis() - cacheFile.lastModified() >= 10 * 60 * 1000)) {
                    // Example: a cache file modified 4 minutes ago is left as is, while one
                    // modified 12 minutes ago is rewritten; a missing file is always written.
                    try {
                        JSONObject result = object;
                        // Only responses whose "ret" is 0 are cached; a missing or non-numeric ret
                        // throws JSONException, which skips the write.
                        if (result.getInt("ret") == 0) {
                            FileUtils.writeStringToFile(object.toString(), getCacheFile());
                            LogUtils.info("sss", "cacheMark:"+cacheMark);
                            LogUtils.info(TAG, "cache api data :" + cacheMarkFileName + " success.");
                        }
                    } catch (JSONException e) {
                    e.printStackTrace();
                    }
                }
            }
        }
    }
}
