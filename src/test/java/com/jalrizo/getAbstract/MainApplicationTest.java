/*
 * Robolectric tests of MainApplication's start gate: under Robolectric the app-signing check finds
 * the app invalid, which is reported to Bugsnag, makes MainActivity show a text screen and keeps
 * React from being created. Forcing the flag to valid lets MainActivity start React instead.
 */
package com.jalrizo.getAbstract;

import static org.junit.Assert.*;

import android.widget.TextView;
import asds.ASDSManager;
import asds.enums.ASDSException;
import com.bugsnag.android.Breadcrumb;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.facebook.react.bridge.ReactContext;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    // The start reports the check's verdict through Bugsnag, configured with 75 breadcrumbs.
    @Test
    public void startReportsVerdictToBugsnag() {
        assertTrue(app.isASDSInvalid());
        boolean reported = false;
        for (Breadcrumb b : Bugsnag.getBreadcrumbs()) {
            // The verdict is recognised by a breadcrumb whose message is the exception's class
            // name; |= keeps any match found earlier in the loop.
            reported |= ASDSException.class.getName().equals(b.getMessage());
        }
        assertTrue(reported);
        // Leaving 80 breadcrumbs on top of those from start-up goes past 75, so the size check
        // shows older ones are dropped at that limit.
        for (int i = 0; i < 80; i++) {
            Bugsnag.leaveBreadcrumb("b" + i);
        }
        assertEquals(75, Bugsnag.getBreadcrumbs().size());
        List<Event> events = new ArrayList<>();
        OnErrorCallback record = events::add;
        Bugsnag.addOnError(record);
        // The finally block removes the recording callback even if invalidate throws, so it cannot
        // collect events sent by later code.
        try {
            assertTrue(ASDSManager.invalidate(app));
        } finally {
            Bugsnag.removeOnError(record);
        }
        assertEquals(1, events.size());
        assertEquals("App Signing & Delivery Security", events.get(0).getContext());
        assertTrue(events.get(0).getOriginalError() instanceof ASDSException);
    }

    // An invalid app shows the corrupted screen with its message and starts no React.
    @Test
    public void invalidAppShowsCorruptedScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textView);
        assertEquals(app.getInitializationIgnoredMessage(), text.getText().toString());
        assertFalse(app.getReactNativeHost().hasInstance());
    }

    // An allowed app starts React from MainActivity and tells JS the app launched.
    @Test
    public void allowedAppStartsReact() {
        // Set before MainActivity is built, since the activity decides at creation whether to
        // start React or show the text screen.
        app.setASDSInvalid(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null rather than empty: the corrupted-screen layout was never inflated.
        assertNull(activity.findViewById(R.id.textView));
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertEquals("RNN.AppLaunched", context.getSentToJS().get(0).first);
    }
}
