// Stand-in for React Native's ReactRootView: the view a JS component is started in; the start is recorded for JS.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactRootView extends FrameLayout {
    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private ReactRootViewEventListener eventListener;
    private boolean waitingForWindow = false;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        ReactContext context = reactInstanceManager.getCurrentReactContext();
        // With no ReactContext yet, nothing is sent now or later; React Native's root view instead
        // starts the component once the context is ready.
        if (context != null) {
            WritableMap params = Arguments.createMap();
            params.putString("appKey", moduleName);
            if (initialProperties != null) {
                params.putMap("initialProps", Arguments.fromBundle(initialProperties));
            }
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("runApplication", params);
        }
        if (isAttachedToWindow()) {
            notifyAttached();
        } else {
            waitingForWindow = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waitingForWindow) {
            waitingForWindow = false;
            notifyAttached();
        }
    }

    private void notifyAttached() {
        if (eventListener != null) {
            eventListener.onAttachedToReactInstance(this);
        }
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
