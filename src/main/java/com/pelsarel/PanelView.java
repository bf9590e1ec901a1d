package com.pelsarel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.JSTouchDispatcher;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class PanelView extends ReactRootView {

    /**
     * Reused for every hit test so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    private final ReactInstanceManager reactInstanceManager;
    private final String componentId;
    private final String componentName;
    private final JSTouchDispatcher jsTouchDispatcher;


    public PanelView(
            Context context,
            ReactInstanceManager reactInstanceManager,
            String componentId,
            String componentName
    ) {
        super(context);
        this.reactInstanceManager = reactInstanceManager;
        this.componentId = componentId;
        this.componentName = componentName;
        this.jsTouchDispatcher = new JSTouchDispatcher(this);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setLayoutParams(new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT));
        // The React application starts as soon as the view is built, with the component id as its
        // only prop.
        this.start();
    }

    private void start() {
        // The listener clears itself on its first call, so it runs only once.
        setEventListener(view -> view.setEventListener(null));
        Bundle props = new Bundle();
        props.putString("componentId", this.componentId);
        this.startReactApplication(this.reactInstanceManager, this.componentName, props);
     }

    /**
     * Transfers touch event from Java to JS so it can be emitted as a JS touch event.
     */
    public void dispatchTouchEventToJs(MotionEvent ev) {
        this.jsTouchDispatcher.handleTouchEvent(ev, getEventDispatcher());
    }

    private enum TouchLocation {
        Outside,
        Inside
    }

    /**
     * @return true if touch location is outside of the component.
     */
    public boolean handleDown(MotionEvent event) {
        // Inside touches go to JS and are not intercepted, so children still receive them. Outside
        // touches are intercepted.
        if (getTouchLocation(event) == TouchLocation.Inside) {
            this.dispatchTouchEventToJs(event);
            return false;
        }
        return true;
    }

    /**
     * Gets the touch location relative to the component - inside or outside.
     * @return TouchLocation - value representing if the touch is inside or outside of the component
     */
    private TouchLocation getTouchLocation(MotionEvent event) {
        View view = this;
        // The first child's bounds count as the panel's area when it exists. Otherwise the whole
        // root view is used.
        if (this.getChildCount() > 0) {
            view = this.getChildAt(0);
        }
        view.getHitRect(hitRect);
        final int coordinateX = (int) event.getX();
        final int coordinateY = (int) event.getY();
        boolean intersects = hitRect.contains(coordinateX, coordinateY);
        if (intersects) return TouchLocation.Inside;
        else return TouchLocation.Outside;
    }

    /**
     * If touch is inside the component, will send touch events to JS.
     * Otherwise the down event is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final boolean isDownEvent = (event.getActionMasked() == MotionEvent.ACTION_DOWN);
        // Every non-down event is forwarded to JS and never intercepted, whether the gesture began
        // inside or outside.
        if (!isDownEvent) {
            this.dispatchTouchEventToJs(event);
            return false;
        }
        else return handleDown(event);
    }

    /**
     * Emit touch events to Js.
     * @return the UIManager's event dispatcher, or null if there is no current React context
     */
    public EventDispatcher getEventDispatcher() {
        ReactContext contextJS = this.reactInstanceManager.getCurrentReactContext();
        if (contextJS == null) return null;
        return contextJS
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This view never consumes a touch, so intercepted events go back up to its parent.
        return false;
    }
}
