package com.galmedor.core.http.cache;

public enum CacheMode {
    /**
     * Network first; the cache answers only when the request fails.
     */
    NETWORK_FAIL_CACHE,
    /**
     * The cache answers first, then the network answers too unless the cache is still valid.
     */
    CACHE_NETWORK,
    /**
     * The cache answers first; the network only refreshes the cache unless nothing was cached.
     */
    CACHE_NETWORK_SLIENT
}
