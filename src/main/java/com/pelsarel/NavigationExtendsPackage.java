/*
 * Supplies React Native with one native module, built from the application context and the stored
 * host's instance manager, and with no view managers.
 */
package com.pelsarel;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NavigationExtendsPackage implements ReactPackage {

    private ReactNativeHost reactNativeHost;
    public NavigationExtendsPackage(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // The instance manager is read from the host at each call, not when the package is
        // constructed, and the returned list always holds exactly one module.
        return Arrays.<NativeModule>asList(new NavigationExtendsModule(reactApplicationContext, reactNativeHost.getReactInstanceManager()));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // No view managers.
        return Collections.emptyList();
    }
}
