/*
 * Robolectric test of NavigationExtendsModule's panels: it builds the ReactContext, sets up
 * MainActivity, asks the module to show a panel, drives touches through the activity's content
 * view and finally dismisses the panel. The main looper is idled after showing, after adding a
 * child and after dismissing, so queued work has run before anything is checked.
 */
package com.pelsarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.jalrizo.getAbstract.MainActivity;
import com.jalrizo.getAbstract.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationExtendsModuleTest {

    @Test // A panel shown from JS starts its component, takes touches on its first child wherever the window lies on screen, passes others beneath, goes on dismiss
    public void panelShowTouchDismiss() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext react = manager.getCurrentReactContext();
        NavigationExtendsModule module = react.getNativeModule(NavigationExtendsModule.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The view on screen before the panel; its touch listener counts what falls through the
        // panel.
        View beneath = content.getChildAt(0);
        List<MotionEvent> seenBeneath = new ArrayList<>();
        beneath.setOnTouchListener((v, e) -> seenBeneath.add(e));

        module.showPanel("panel1", "Panel");
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap run = (ReadableMap) react.getSentToJS().stream()
                .filter(p -> p.first.equals("runApplication")).findFirst().get().second;
        assertEquals("Panel", run.getString("appKey"));
        assertEquals("panel1", run.getMap("initialProps").getString("componentId"));
        // The panel is expected as the last, topmost child of content, above the beneath view.
        PanelView panel = (PanelView) content.getChildAt(content.getChildCount() - 1);
        View child = new View(activity);
        child.setClickable(true);
        // A clickable 100 by 100 child at the panel's top-left; only touches inside it belong to
        // the panel.
        panel.addView(child, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(content.getHeight(), panel.getHeight());

        // (50,50) lies inside the child, so down and up go to JS as touch events and nothing
        // reaches beneath.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(0, seenBeneath.size());
        // (150,250) is outside the child, so this down passes to the view beneath.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 250));
        assertEquals(1, seenBeneath.size());
        List<String> touches = react.getSentToJS().stream().map(p -> p.first)
                .filter(n -> n.startsWith("topTouch")).collect(Collectors.toList());
        assertEquals(List.of("topTouchStart", "topTouchEnd"), touches);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 250));
        // offsetLocation moves only the local point, so this event reads (50,50) locally but
        // (50,130) on screen; judged by its screen point it misses the child and must go beneath.
        MotionEvent belowStatusBar = touch(MotionEvent.ACTION_DOWN, 50, 130);
        belowStatusBar.offsetLocation(0, -80);
        content.dispatchTouchEvent(belowStatusBar);
        assertEquals(2, seenBeneath.size());

        // Dismissal is checked by the panel leaving the view tree.
        module.dismissPanel("panel1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(panel.getParent());
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
