// Stand-in for react-native-navigation's EventEmitter: sends navigation events to JS.
package com.reactnativenavigation.react.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits only the launch event; the library class sends many more.
 */
public class EventEmitter {
    private final ReactContext reactContext;

    public EventEmitter(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void appLaunched() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RNN.AppLaunched", Arguments.createMap());
    }
}
