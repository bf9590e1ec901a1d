/*
 * Forwards the launching intent's data URI to MainActivity as an ACTION_VIEW intent, then finishes
 * itself.
 */
package com.jalrizo.getAbstract

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity

class DeepLinkActivity : ReactActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val intent = Intent(this, MainActivity::class.java).apply {
          data = getIntent().data
          action = Intent.ACTION_VIEW
          // Activities above an existing MainActivity in the task are cleared.
          flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      }
      startActivity(intent)
      finish()
    }

    override fun onDestroy() {
        super.onDestroy();
    }
}
