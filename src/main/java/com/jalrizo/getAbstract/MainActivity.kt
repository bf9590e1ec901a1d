/*
 * Hosts the navigation UI, starting with an empty View as content.
 */
package com.jalrizo.getAbstract

import android.os.Bundle
import android.util.Log
import android.view.View
import com.reactnativenavigation.NavigationActivity

class MainActivity : NavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
    }

    override fun onDestroy() {
        // A RuntimeException from the parent's teardown is logged and swallowed instead of
        // crashing the app.
        try
        { 
            super.onDestroy()
        }
        catch (e: RuntimeException)
        {
            Log.i("MainActivity","Ignore RuntimeException when destroy activity")
        }
    }
}
