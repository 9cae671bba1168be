/* Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry here): written from this app's callers. */
package com.lzy.okgo.cache;

/** Only the mode this app uses: every request goes to the network. */
public enum CacheMode {
    NO_CACHE
}
