// Stand-in for react-native-navigation's NavigationApplication: the React application that may decline to start React.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactApplication;

public abstract class NavigationApplication extends Application implements ReactApplication {
    public boolean shouldInitializeReactContext() {
        return true;
    }
}
