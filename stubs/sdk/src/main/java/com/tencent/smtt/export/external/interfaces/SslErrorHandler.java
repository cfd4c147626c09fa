// Stand-in for X5's SSL error handler (com.tencent.smtt): answers the system WebView's handler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
