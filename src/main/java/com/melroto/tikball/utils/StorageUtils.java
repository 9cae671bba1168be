package com.melroto.tikball.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The folder cacheDir inside the app's cache (external when mounted), created if missing.
     */
    public static File getIndividualCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        File dir = new File(appCacheDir, cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
