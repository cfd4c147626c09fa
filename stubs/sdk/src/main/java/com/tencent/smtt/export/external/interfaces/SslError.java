// Stand-in for X5's SSL error (com.tencent.smtt): the system WebView's error, as X5 hands it on.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
