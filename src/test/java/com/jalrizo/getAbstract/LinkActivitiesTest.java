/*
 * Robolectric tests that open DeepLinkActivity and OAuthActivity with a VIEW intent for a
 * custom-scheme OAuth URI and check that the URI reaches JS as a "url" event. Each test first
 * builds the ReactContext through the app's ReactInstanceManager, which the stub does on the
 * calling thread, so a context exists before the link activity runs.
 */
package com.jalrizo.getAbstract;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Pair;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkActivitiesTest {
    private final Uri uri = Uri.parse("com.jalrizo.getabstract://oauth?code=1");

    private Activity launch(Class<? extends Activity> type) {
        // Only create() runs, so whatever the link activities do must already happen in onCreate.
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW, uri)).create().get();
    }

    // A deep link is relayed as a VIEW intent with CLEAR_TOP to the single running MainActivity,
    // whose JS gets it as the "url" event.
    @Test
    public void deepLinkRelaysToMainActivity() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        // The context must exist before MainActivity is set up, because the manager's onNewIntent
        // emits nothing while it has no context.
        manager.createReactContextInBackground();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = launch(DeepLinkActivity.class);
        // Robolectric records started intents instead of launching them; this pops the one
        // DeepLinkActivity started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getData());
        // Exact equality, so any flag set besides CLEAR_TOP fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // Delivered by hand because the recorded intent was never launched; the last sent event is
        // read because MainActivity's start may already have sent others.
        main.newIntent(next);
        List<Pair<String, Object>> all = manager.getCurrentReactContext().getSentToJS();
        Pair<String, Object> sent = all.get(all.size() - 1);
        assertEquals("url", sent.first);
        assertEquals(uri.toString(), ((ReadableMap) sent.second).getString("url"));
    }

    // An OAuth redirect reaches JS as the "url" event.
    @Test
    public void oauthRedirectReachesJs() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        Activity activity = launch(OAuthActivity.class);
        Pair<String, Object> sent = manager.getCurrentReactContext().getSentToJS().get(0);
        assertEquals("url", sent.first);
        assertEquals(uri.toString(), ((ReadableMap) sent.second).getString("url"));
        assertTrue(activity.isFinishing());
    }
}
