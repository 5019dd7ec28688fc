// Stand-in for Facebook Audience Network (an ad service, not rebuilt): what a load caches.
package com.facebook.ads;

public enum CacheFlag {
    NONE, VIDEO
}
