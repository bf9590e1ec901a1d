/*
 * A media service asks through this interface whether to start a React context, and is told when
 * one is ready.
 */
package com.brimetro.audio.helpers

import com.facebook.react.bridge.ReactContext

interface IMediaServiceCallback {
    fun shouldInitializeReactContext(): Boolean

    val initializationIgnoredMessage: String?

    fun onReactContextInitialized(reactContext: ReactContext)
}
