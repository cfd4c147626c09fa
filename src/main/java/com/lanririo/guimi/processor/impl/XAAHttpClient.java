/*
 * Provides one shared AsyncHttpClient for the processors, built lazily with 20-second timeouts and
 * retry settings. Before each post it lets a NativeJsonHttpResponseHandler look up cached data
 * under a key derived from the URL and parameters. When each request object is created, it copies
 * any JVM-level HTTP proxy setting onto the shared instance.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class XAAHttpClient extends AsyncHttpClient {
    public XAAHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }
    public XAAHttpClient() {
        super();
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Only handlers of this subclass get the cache lookup; all others go straight to the
        // normal post.
        if (responseHandler instanceof NativeJsonHttpResponseHandler){
            ((NativeJsonHttpResponseHandler)responseHandler).getApiCache(buildCacheKey(url, params));
        }
        return super.post(url, params, responseHandler);
    }

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        try {
            // If either property is unset, Integer.parseInt(null) throws and the catch below
            // leaves the proxy unchanged.
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            Uri uri = Uri.parse("http://" + proxyHost + ":" + Integer.parseInt(proxyPort));
            String host = uri.getHost();
            int port = uri.getPort();
            if (!TextUtils.isEmpty(host) && port != -1) {
                // The proxy is applied to the shared singleton rather than to this, so it affects
                // later requests made through getInstance.
                XAAHttpClient.getInstance().setProxy(host, port);
            }
        } catch (Exception e) {
            // no usable system proxy configured
        }

        return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    private String buildCacheKey(String url, RequestParams params){
        // Parameters carrying "data" make the key URL plus the parameter text, so different
        // payloads to one URL get separate keys; otherwise every post to that URL shares the URL
        // as its key.
        if (params.has("data")){
            return url + params.toString();
        }
        return url;

    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to other threads.
     */
    private static volatile XAAHttpClient instance = null;

    public static XAAHttpClient getInstance(){

        if (instance == null){
            synchronized (XAAHttpClient.class) {
                // If we are still null, construct new instance
                if (instance == null) {
                    // Port 80 for HTTP and 443 for HTTPS, without the NoHttpResponseException
                    // workaround.
                    instance = new XAAHttpClient(false, 80,443);
                    instance.setTimeout(20 * 1000);
                    instance.setConnectTimeout(20 * 1000);
                    instance.setResponseTimeout(20 * 1000);
                    // Two retries, waiting 1000 ms between attempts.
                    instance.setMaxRetriesAndTimeout(2,1000);
                }
            }
        }
        return instance;
    }


}
