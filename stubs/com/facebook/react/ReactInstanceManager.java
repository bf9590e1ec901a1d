// Stand-in for React Native's ReactInstanceManager: makes the ReactContext and its native modules, on the calling thread.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private boolean hasStartedCreatingInitialContext = false;
    private ReactContext currentReactContext;
    private Activity currentActivity;
    private boolean resumed = false;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public void createReactContextInBackground() {
        // A second call builds and installs a new context here; React Native's manager instead
        // rejects any call after the first, which must use recreateReactContextInBackground.
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        modules.add(new UIManagerModule(context));
        context.setNativeModules(modules);
        for (NativeModule module : modules) {
            module.initialize();
        }
        currentReactContext = context;
        if (resumed) {
            context.onHostResume(currentActivity);
        }
        for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    // A VIEW intent's URL reaches JS as the "url" event.
    public void onNewIntent(Intent intent) {
        if (currentReactContext != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            WritableMap event = Arguments.createMap();
            event.putString("url", intent.getData().toString());
            currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", event);
        }
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        resumed = true;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    /**
     * The activity argument is not used here; React Native's manager checks that the activity
     * being paused is the current one.
     */
    public void onHostPause(Activity activity) {
        resumed = false;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    // Only the destroy of the current activity reaches the context.
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            resumed = false;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }
}
