/*
 * Relays Android broadcasts into React Native JavaScript events. Each received intent's "event"
 * string extra becomes the emitted event name, and its "data" bundle, if present, becomes the
 * payload. Both are sent through the device event emitter of the React context given at
 * construction. The string constants are the playback and remote-control event names.
 */
package com.brimetro.audio.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AudioEvents extends BroadcastReceiver {

    /**
     * Every emit goes through this context's JavaScript module.
     */
    private final ReactContext reactContext;

    public AudioEvents(ReactContext context) {
        this.reactContext = context;
    }

    /**
     * These are the event names JavaScript listeners subscribe to. The broadcast's "event" extra
     * is forwarded unchanged, so a sender must use these exact strings.
     */
    public static final String PLAYBACK_READY_TO_PLAY = "playback-on-ready-to-play";
    public static final String PLAYBACK_TRACK_CHANGED = "playback-on-track-changed";
    public static final String PLAYBACK_LOAD_START = "playback-on-load-start";
    public static final String PLAYBACK_PLAYING = "playback-on-playing";
    public static final String PLAYBACK_PAUSE = "playback-on-pause";
    public static final String PLAYBACK_WAITING = "playback-on-waiting";
    public static final String PLAYBACK_PROGRESS = "playback-on-progress";
    public static final String PLAYBACK_ERROR = "playback-on-error";
    public static final String PLAYBACK_REMOTE_NEXT = "playback-on-remote-next";
    public static final String PLAYBACK_REMOTE_PREVIOUS = "playback-on-remote-previous";
    public static final String PLAYBACK_REMOTE_CLOSE = "playback-on-remote-close";
    public static final String PLAYBACK_REMOTE_BROWSER_LOAD_CHILDREN = "playback-on-remote-browser-load-children";
    public static final String PLAYBACK_REMOTE_BROWSER_DISCONNECTED = "playback-on-remote-browser-disconnected";
    public static final String PLAYBACK_REMOTE_PLAY_MEDIA_ITEM = "playback-on-remote-play-media-item";
    public static final String PLAYBACK_ENDED = "playback-on-ended";
    public static final String PLAYBACK_REMOTE_CUSTOM_ACTION = "playback-on-remote-custom-action";
    public static final String PLAYBACK_AUDIO_FOCUS_CHANGED = "playback-on-audio-focus-changed";
    public static final String PLAYBACK_QUEUE_ENDED = "playback-on-queue-ended";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is absent, getStringExtra returns null and that null is emitted as the
        // name.
        String event = intent.getStringExtra("event");
        Bundle bundle = intent.getBundleExtra("data");
        // Stays null when the intent has no "data" bundle, so listeners then get no payload
        // object.
        WritableMap params = null;
        if (bundle != null) {
            // Converts the bundle's keys and values into a map that can cross the bridge to
            // JavaScript.
            params = Arguments.fromBundle(bundle);
        }
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(event, params);
    }
}
