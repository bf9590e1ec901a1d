/*
 * Converts between seconds and milliseconds and keeps a single last-played item in
 * SharedPreferences. The item Bundle becomes JSON through a recursive walk: nested Bundles become
 * objects and Lists become arrays. Reading walks the JSON back into Bundles, ArrayLists, doubles,
 * booleans and strings.
 */
package com.brimetro.audio.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Utils {
    private static final String PREFERENCES = "com.brimetro.audio";
    private static final String LAST_PLAY_ITEM = "lastPlayItem";

    public static long toMillis(double seconds) {
        // The result is rounded to the nearest millisecond: for example, 2.5 s gives 2500 and
        // 0.0004 s gives 0. As Math.round does, NaN gives 0.
        return Math.round(seconds * 1000);
    }

    public static double toSeconds(long millis) {
        return millis / 1000.0;
    }

    /**
     * Anything that is not fetched over http or https counts as local.
     */
    public static boolean isLocal(Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme matches neither string and so counts as local. The comparison ignores
        // case, so HTTPS is remote.
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /**
     * The item is kept as JSON; numbers come back as doubles, as React Native gives them.
     */
    public static void storeLastPlayItem(Context context, Bundle item) {
        // Only toJson can throw here. If it does, nothing is applied and the previously stored
        // item stays.
        try {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                    .edit()
                    .putString(LAST_PLAY_ITEM, toJson(item).toString())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Bundle getLastPlayItem(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(LAST_PLAY_ITEM, null);
        // The result is null when nothing has been stored yet or after removeLastPlayItem.
        if (json == null) {
            return null;
        }
        try {
            // A stored string that doesn't parse is treated the same as no stored item.
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeLastPlayItem(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .remove(LAST_PLAY_ITEM)
                .apply();
    }

    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJsonValue(bundle.get(key)));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof Bundle) {
            return toJson((Bundle) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Null becomes JSONObject.NULL so the key is kept. Other values go in as they are, and a
        // non-finite double makes put throw JSONException, which stops the whole store.
        return value == null ? JSONObject.NULL : value;
    }

    private static Bundle fromJson(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null comes back as null here and falls through to the last branch, so the key
            // is stored with a null String.
            Object value = fromJsonValue(json.get(key));
            if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof ArrayList) {
                bundle.putSerializable(key, (ArrayList) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                // At this point only strings or null can remain, because numbers, booleans,
                // objects and arrays are all handled above.
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        if (value instanceof Number) {
            // Every numeric type turns into a double: for example, a stored 42 comes back as 42.0
            // and must be read with getDouble.
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
