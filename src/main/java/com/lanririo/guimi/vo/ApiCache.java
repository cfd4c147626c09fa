/*
 * Pairs a flag saying whether an API response is cached with the caching policy: read the cache
 * first, or fall back to it only when the request fails.
 */
package com.lanririo.guimi.vo;

public class ApiCache {

    public final static int PLOY_CACHE_FIRST = 1;
    public final static int PLOY_CACHE_WHEN_REQUEST_FAIL = 2;


    public boolean isCache = false;
    public int cachePloy = PLOY_CACHE_FIRST;

    public ApiCache(boolean isCache, int cachePloy) {
        this.isCache = isCache;
        this.cachePloy = cachePloy;
    }
}
