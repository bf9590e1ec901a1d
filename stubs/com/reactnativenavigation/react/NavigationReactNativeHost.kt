// Stand-in for react-native-navigation's NavigationReactNativeHost: the ReactNativeHost of a NavigationApplication.
package com.reactnativenavigation.react

import com.facebook.react.ReactNativeHost
import com.reactnativenavigation.NavigationApplication

abstract class NavigationReactNativeHost(application: NavigationApplication) : ReactNativeHost(application) {
    open val isNewArchEnabled: Boolean
        get() = false

    open fun isHermesEnabled(): Boolean? = null
}
