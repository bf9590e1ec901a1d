/*
 * Lets JS lay a PanelView over the current activity's content view and later remove it, under the
 * module name NavigationExtends. Each call only posts its work to the UI thread, so it returns to
 * JS before the view changes. The panels map joins the two calls: showPanel files the view it
 * added under the component id, and dismissPanel takes it out and detaches it from its parent.
 */
package com.pelsarel;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

public class NavigationExtendsModule extends ReactContextBaseJavaModule {

    private final ReactInstanceManager reactInstanceManager;
    /**
     * Shown panels by component id. Only touched on the UI thread.
     */
    private final Map<String, PanelView> panels = new HashMap<>();

    public NavigationExtendsModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext);
        this.reactInstanceManager = reactInstanceManager;
    }

    @Override
    public String getName() {
        return "NavigationExtends";
    }

    @ReactMethod
    public void showPanel(String componentId, String componentName) {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            // The panel is built with the shared instance manager and both names from JS.
            PanelView panel = new PanelView(activity, reactInstanceManager, componentId, componentName);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
            panels.put(componentId, panel);
        });
    }

    @ReactMethod
    public void dismissPanel(String componentId) {
        UiThreadUtil.runOnUiThread(() -> {
            PanelView panel = panels.remove(componentId);
            ((ViewGroup) panel.getParent()).removeView(panel);
        });
    }
}
