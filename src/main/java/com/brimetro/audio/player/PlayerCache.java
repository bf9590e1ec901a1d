package com.brimetro.audio.player;

import android.content.Context;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

/**
 * The one SimpleCache of the process, in the app's cache folder. A folder can hold only one
 * SimpleCache at a time, so it must be released before another is made.
 */
@UnstableApi
public class PlayerCache {
    private static final long MAX_SIZE = 1024L * 1024 * 1024;

    private static SimpleCache instance = null;

    public static synchronized SimpleCache getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleCache(
                    new File(context.getCacheDir(), "audio"),
                    new LeastRecentlyUsedCacheEvictor(MAX_SIZE),
                    new StandaloneDatabaseProvider(context));
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
