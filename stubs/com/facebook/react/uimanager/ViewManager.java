// Stand-in for React Native's ViewManager: makes the native views of a JS component type.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
