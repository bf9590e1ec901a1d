// Stand-in for React Native's ReactActivity: an activity that passes its lifecycle to the ReactInstanceManager.
package com.facebook.react;

import android.app.Activity;

/**
 * Unlike React Native's ReactActivity, this stub creates no root view, starts no component and
 * forwards no new intents.
 */
public class ReactActivity extends Activity {
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostDestroy(this);
        }
    }
}
