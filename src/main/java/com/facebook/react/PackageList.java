package com.facebook.react;

import com.brimetro.DeviceManagerPackage;
import com.brimetro.audio.AudioPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's packages, as autolinking lists them.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    /**
     * A new list on each call; the caller adds its own packages to it.
     */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
            new MainReactPackage(),
            new AudioPackage(),
            new DeviceManagerPackage()
        ));
    }
}
