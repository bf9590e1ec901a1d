// Stand-in for React Native's ReactNativeHost: builds and keeps the one ReactInstanceManager of the app.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    protected abstract List<ReactPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(getApplication(), getPackages());
        }
        return reactInstanceManager;
    }

    /**
     * Drops the manager without destroying it, unlike React Native's clear(), which destroys the
     * manager first.
     */
    public void clear() {
        reactInstanceManager = null;
    }
}
