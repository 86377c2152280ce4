/*
 * Process-wide map from download URL to DownLoadInfo, reached through a lazily created single
 * instance.
 */
package com.pelvobex.smartconstruction.globar;

import java.util.HashMap;
import java.util.Map;

public class DownloadCache {
    public Map<String, DownLoadInfo> cache = new HashMap<>();

    private static DownloadCache instance = null;

    /**
     * The first call creates the instance; later calls return that same object, so every caller
     * shares one map.
     */
    public static DownloadCache getInstance() {
        if (instance == null) {
            instance = new DownloadCache();
        }
        return instance;
    }

    public void saveDownloadCache(DownLoadInfo info) {
        if (info != null) {
            // Saving a second info with the same url replaces the earlier entry, and a null info
            // is ignored; getDownloadCache returns null for a url never saved.
            cache.put(info.url, info);
        }
    }

    public DownLoadInfo getDownloadCache(String url) {
        return cache.get(url);
    }
}
