/*
 * Saves booleans that JS sets over the React Native bridge into a private SharedPreferences file,
 * and lets native code read them back by key through a static call that needs only a Context. The
 * native side can therefore read them without a module instance or a running bridge.
 */
package com.brimetro;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Settings that JS stores for the native side to read, e.g. at the next start.
 */
public class DeviceManagerModule extends ReactContextBaseJavaModule {
    /**
     * The static reader and the bridge writer both open this file name, so changing it on one side
     * alone would make every read return its default.
     */
    private static final String PREFERENCES_NAME = "DeviceManager";

    public DeviceManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DeviceManager";
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    @ReactMethod
    public void setBoolean(String key, boolean value) {
        getReactApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }
}
