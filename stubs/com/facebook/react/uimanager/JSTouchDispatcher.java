// Stand-in for React Native's JSTouchDispatcher: turns a root view's MotionEvent into a JS touch event.
package com.facebook.react.uimanager;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

public class JSTouchDispatcher {
    private final ViewGroup rootView;

    public JSTouchDispatcher(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {
        String eventName;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                eventName = "topTouchStart";
                break;
            case MotionEvent.ACTION_MOVE:
                eventName = "topTouchMove";
                break;
            case MotionEvent.ACTION_UP:
                eventName = "topTouchEnd";
                break;
            case MotionEvent.ACTION_CANCEL:
                eventName = "topTouchCancel";
                break;
            // Other actions, a second finger going down or up among them, send nothing here; React
            // Native turns those into start and end events too.
            default:
                return;
        }
        // Coordinates in dp, as JS sees them
        float density = rootView.getResources().getDisplayMetrics().density;
        WritableMap touch = Arguments.createMap();
        touch.putDouble("pageX", ev.getX() / density);
        touch.putDouble("pageY", ev.getY() / density);
        // Every event names the root view, where React Native names the view under the touch.
        eventDispatcher.dispatchEvent(eventName, rootView.getId(), touch);
    }
}
