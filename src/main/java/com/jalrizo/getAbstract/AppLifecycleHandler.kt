/*
 * Replaces an activity's content with an error screen whenever it starts while the application
 * reports itself invalid, filling the screen's text view with the application's message; the other
 * lifecycle callbacks do nothing.
 */
package com.jalrizo.getAbstract

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.TextView

class AppLifecycleHandler : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Runs after the activity's own onCreate, so this screen replaces whatever content it set.
        val application = activity.application as MainApplication
        if (application.isASDSInvalid) {
            activity.setContentView(R.layout.activity_app_corrupted)
            // The error layout must hold a TextView with this id, or the !! assertion throws.
            activity.findViewById<TextView>(R.id.textView)!!.text = application.initializationIgnoredMessage
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
