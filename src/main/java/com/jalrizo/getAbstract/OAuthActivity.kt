/*
 * Passes the intent that launched it to the React instance manager's onNewIntent, then finishes at
 * once without showing UI.
 */
package com.jalrizo.getAbstract

import android.os.Bundle
import com.facebook.react.ReactActivity

class OAuthActivity : ReactActivity() {
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            reactInstanceManager.onNewIntent(intent)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy();
    }
}
