package com.brimetro.audio.models;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.RatingCompat;

import com.brimetro.audio.helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A queue item read from the Bundle that JS sent. "url" (and "artwork") is either a string or a
 * map holding "uri"; a path without a scheme is a file, relative ones under the app's files folder.
 */
public class Audio {
    public final String id;
    public final Uri uri;
    public final Bundle originalItem;
    public final Bundle headers;

    public final String title;
    public final String artist;
    public final String album;
    public final String artwork;
    /**
     * Milliseconds, 0 when the item gives none.
     */
    public final long duration;
    /**
     * An unrated rating of the session's type, null for RATING_NONE.
     */
    public final RatingCompat rating;

    public Audio(Context context, Bundle item, int ratingType) {
        this.originalItem = item;
        this.id = item.getString("id");
        this.uri = toUri(context, item.get("url"));
        this.headers = item.getBundle("headers");
        this.title = item.getString("title");
        this.artist = item.getString("artist");
        this.album = item.getString("album");
        this.artwork = item.get("artwork") != null ? toUri(context, item.get("artwork")).toString() : null;
        this.duration = Utils.toMillis(item.getDouble("duration", 0));
        this.rating = RatingCompat.newUnratedRating(ratingType);
    }

    public static List<Audio> createAudios(Context context, List items, int ratingType) {
        List<Audio> audios = new ArrayList<>();
        for (Object item : items) {
            audios.add(new Audio(context, (Bundle) item, ratingType));
        }
        return audios;
    }

    /**
     * A copy of the item as JS gave it, minus the request headers attached on the native side.
     */
    public Bundle getOriginalItemWithoutHeaders() {
        Bundle item = new Bundle(originalItem);
        item.remove("headers");
        return item;
    }

    private static Uri toUri(Context context, Object url) {
        String path = url instanceof Bundle ? ((Bundle) url).getString("uri") : url.toString();
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) {
            return uri;
        }
        return Uri.fromFile(path.startsWith("/") ? new File(path) : new File(context.getFilesDir(), path));
    }
}
