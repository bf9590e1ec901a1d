package com.jalrizo.getAbstract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetro.audio.helpers.AudioService;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: Robolectric does what Android does on launch (MainApplication from the manifest, then
 * MainActivity created, started and resumed) and this prints what came of it. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("App-signing check: " + (app.isASDSInvalid() ? "invalid" : "valid"));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Content view: " + content.getClass().getSimpleName()
                + (content instanceof TextView ? " \"" + ((TextView) content).getText() + "\"" : ""));
        ReactContext reactContext = app.getReactNativeHost().hasInstance()
                ? app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext() : null;
        System.out.println("React: " + (reactContext == null ? "not started" : "started"));
        if (reactContext != null) {
            System.out.println("Sent to JS: " + reactContext.getSentToJS());
        }
    }

    /**
     * Android's part where the app starts and binds AudioService: the service is created and
     * registered, so that AudioModule's bindService connects to it.
     */
    public static ServiceController<AudioService> hostAudioService(Application app) {
        Intent intent = new Intent(app, AudioService.class).setAction("com.brimetro.audio.connect");
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.get().onBind(intent));
        return service;
    }
}
