// Stand-in for X5's WebSettings (com.tencent.smtt): passes each setting to the system WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    /**
     * Every setting goes to the system WebView here, while X5 applies settings to its own engine
     * when that engine is loaded and uses the system WebView only otherwise.
     */
    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }

    public void setDefaultZoom(ZoomDensity zoom) { s.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name())); }

    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }

    public void setAppCacheEnabled(boolean flag) { s.setAppCacheEnabled(flag); }

    public void setAppCachePath(String path) { s.setAppCachePath(path); }

    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }

    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public void setPluginState(PluginState state) { s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name())); }

    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) { s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name())); }

    public boolean supportMultipleWindows() { return s.supportMultipleWindows(); }

    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }

    public void setNeedInitialFocus(boolean flag) { s.setNeedInitialFocus(flag); }

    public void setLoadsImagesAutomatically(boolean flag) { s.setLoadsImagesAutomatically(flag); }

    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }
}
