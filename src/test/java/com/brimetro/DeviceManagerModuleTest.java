/*
 * Checks that a boolean written from JS through the device manager module is what its static
 * getBoolean reads back from the application. The test builds the React context, takes the module
 * from it and invokes setBoolean by reflection, after confirming it carries @ReactMethod and so is
 * callable from JS.
 */
package com.brimetro;

import static org.junit.Assert.*;

import android.app.Application;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactMethod;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerModuleTest {
    // JS stores autoDetectErrors=false through the module; the next start reads it.
    @Test
    public void jsStoresSettingReadAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        DeviceManagerModule module = manager.getCurrentReactContext().getNativeModule(DeviceManagerModule.class);
        Method setBoolean = DeviceManagerModule.class.getMethod("setBoolean", String.class, boolean.class);
        assertTrue(setBoolean.isAnnotationPresent(ReactMethod.class));
        // Nothing is stored yet, so the default true comes back.
        assertTrue(DeviceManagerModule.getBoolean(app, "autoDetectErrors", true));
        setBoolean.invoke(module, "autoDetectErrors", false);
        assertFalse(DeviceManagerModule.getBoolean(app, "autoDetectErrors", true));
    }
}
