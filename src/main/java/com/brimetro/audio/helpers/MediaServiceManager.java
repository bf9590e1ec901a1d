/*
 * Lazily created process-wide singleton that passes React-context decisions and notices to an
 * optional IMediaServiceCallback. With no callback, React setup is allowed, the ignored-setup
 * message is an empty string, and context-initialized notices are dropped. setCallback may replace
 * the callback at any time.
 */
package com.brimetro.audio.helpers;

import com.facebook.react.bridge.ReactContext;

public class MediaServiceManager {
    private static MediaServiceManager instance = null;
    private IMediaServiceCallback callback;

    public static synchronized MediaServiceManager getInstance() {
        if (instance == null) {
            instance = new MediaServiceManager();
        }

        return instance;
    }

    public void setCallback(IMediaServiceCallback callback) {
        this.callback = callback;
    }

    public boolean shouldInitializeReactContext() {
        if (callback != null) {
            return callback.shouldInitializeReactContext();
        }
        return true;
    }

    public String getInitializationIgnoredMessage() {
        if (callback != null) {
            return callback.getInitializationIgnoredMessage();
        }
        return "";
    }

    public void onReactContextInitialized(ReactContext context) {
        if (callback != null) {
            callback.onReactContextInitialized(context);
        }
    }
}
