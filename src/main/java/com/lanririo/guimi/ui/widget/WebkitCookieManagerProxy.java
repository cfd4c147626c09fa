/*
 * Adapts java.net.CookieManager to the WebView cookie jar, so clients using the java.net cookie
 * API share cookies with WebViews. put copies every Set-Cookie and Set-Cookie2 value into the
 * WebKit manager under the request URL. get returns the WebKit cookie string as a single Cookie
 * header. The java.net cookie store is not used, and getCookieStore throws.
 */
package com.lanririo.guimi.ui.widget;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieManager that reads and writes cookies through the Android WebKit CookieManager.
 */
 public class WebkitCookieManagerProxy extends CookieManager { 
	private android.webkit.CookieManager webkitManager; 

	public WebkitCookieManagerProxy() {
		this(null,null); 
	}

	public WebkitCookieManagerProxy(CookieStore store,CookiePolicy cookiePolicy) {
		// The store argument is not passed on. With null, java.net.CookieManager creates its own
		// in-memory store, which this class never reads.
		super(null,cookiePolicy);
		webkitManager=android.webkit.CookieManager.getInstance(); 
	}
    
	@Override
	public void put(URI uri,Map<String,List<String>> responseHeaders)throws IOException {
        // Null arguments in put are ignored without error, whereas get throws
        // IllegalArgumentException for them.
        if (uri == null || responseHeaders == null) return;
        String url=uri.toString();
        for (String headerKey : responseHeaders.keySet())  {
			// Header names are compared ignoring case. Null keys, such as the status line in
			// HttpURLConnection's header map, are skipped.
			if (headerKey == null ||(!headerKey.equalsIgnoreCase("Set-Cookie2") &&!headerKey.equalsIgnoreCase("Set-Cookie"))) continue;
			for (String headerValue : responseHeaders.get(headerKey)){ 
			    webkitManager.setCookie(url, headerValue);
			}
		}
	}

	@Override
	public Map<String,List<String>> get(URI uri,Map<String,List<String>> requestHeaders)throws IOException {
		if (uri == null ||requestHeaders == null)throw new IllegalArgumentException("Argument is null");
		String url=uri.toString();
		Map<String,List<String>> cookieMap=new HashMap<>();
		String cookie=webkitManager.getCookie(url);
		// With no cookie for the URL, an empty map is returned and no Cookie header gets added.
		// The content of requestHeaders is never read.
		if(cookie!=null)
			cookieMap.put("Cookie", Arrays.asList(cookie));
		return cookieMap;
	}

	@Override
	public CookieStore getCookieStore(){
		throw new UnsupportedOperationException();
	}
}
