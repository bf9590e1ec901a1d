/*
 * Builds the Media3 source for each item the inherited playback adds, deciding how its bytes are
 * fetched. Local URIs are read by the default data source; remote ones go over HTTP with the
 * shared request headers merged under the item's own, wrapped in the cache from setupCache while
 * setCache has it on. Those setters and setRequestHeader only store values, which
 * createMediaSource reads when it runs.
 */
package com.brimetro.audio.player;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import com.brimetro.audio.helpers.AudioHelperManager;
import com.brimetro.audio.helpers.AudioService;
import com.brimetro.audio.helpers.Utils;
import com.brimetro.audio.models.Audio;
import com.facebook.react.bridge.Promise;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays on this device: local items are read directly, remote ones over HTTP with the request
 * headers, through the cache while it is on. Sources are built when an item is added, so setting
 * changes apply to items added later.
 */
@UnstableApi
public class LocalPlayback extends ExoPlayback {
    /**
     * Stored by setupCache and read only when a remote item is built with caching on.
     */
    private SimpleCache cache;
    private boolean cacheEnabled = false;
    /**
     * Null until JS sets headers; putHeaders treats null as no headers.
     */
    private Bundle requestHeaders = null;

    public LocalPlayback(AudioService service, AudioHelperManager manager, ExoPlayer player) {
        super(service, manager, player);
    }

    @Override
    protected MediaSource createMediaSource(Audio audio) {
        DataSource.Factory factory;
        if (Utils.isLocal(audio.uri)) {
            factory = new DefaultDataSource.Factory(service);
        } else {
            // A new map per item, so headers never carry over between items.
            Map<String, String> headers = new HashMap<>();
            putHeaders(headers, requestHeaders);
            // Added second, so on a shared name the item wins: a shared X-Token of t1 and an item
            // X-Token of t2 send t2.
            putHeaders(headers, audio.headers);
            factory = new DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers);
            // On a cache miss the wrapped HTTP factory fetches the bytes, sending the same
            // headers.
            if (cacheEnabled) {
                // The key is the URI, as isCached builds it.
                factory = new CacheDataSource.Factory()
                        .setCache(cache)
                        .setCacheKeyFactory(CacheKeyFactory.DEFAULT)
                        .setUpstreamDataSourceFactory(factory);
            }
        }
        // The Audio object travels with the item as its tag.
        MediaItem item = new MediaItem.Builder()
                .setMediaId(audio.id)
                .setUri(audio.uri)
                .setTag(audio)
                .build();
        return new DefaultMediaSourceFactory(factory).createMediaSource(item);
    }

    @Override
    public void setCache(boolean enabled) {
        cacheEnabled = enabled;
    }

    @Override
    public void setupCache(SimpleCache cache) {
        this.cache = cache;
    }

    @Override
    public void setRequestHeader(Bundle headers, Promise promise) {
        requestHeaders = headers;
        promise.resolve(null);
    }

    /**
     * Later calls overwrite earlier keys; String.valueOf turns a null value into the text null.
     */
    private static void putHeaders(Map<String, String> map, Bundle headers) {
        if (headers == null) {
            return;
        }
        for (String key : headers.keySet()) {
            map.put(key, String.valueOf(headers.get(key)));
        }
    }
}
