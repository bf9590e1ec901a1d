/*
 * Configures the React Native host and, at startup, crash reporting, an integrity check and
 * certificate pinning. onCreate stores the ASDSManager.invalidate result in isASDSInvalid, and
 * shouldInitializeReactContext reads it to decide whether React starts. Once a React context
 * exists, an app-launched event is emitted.
 */
package com.jalrizo.getAbstract

import asds.ASDSManager
import cl.json.ShareApplication
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.afrihost.firebase.notifications.FirebasePushNotificationsPackage
import com.dooboolab.rniap.RNIapPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.network.NetworkingModule
import com.facebook.soloader.SoLoader
import com.brimetro.DeviceManagerModule
import com.brimetro.audio.helpers.IMediaServiceCallback
import com.brimetro.audio.helpers.MediaServiceManager
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.react.NavigationReactNativeHost
import com.reactnativenavigation.react.events.EventEmitter
import com.pelsarel.NavigationExtendsPackage
import java.util.concurrent.TimeUnit
import networking.CertificatePinning

class MainApplication : NavigationApplication(), ShareApplication, IMediaServiceCallback {
    var isASDSInvalid = false

    /**
     * 60 * 1000 = 60000 ms, used as the whole-call timeout for React Native network requests.
     */
    val DEFAULT_TIMEOUT = 60 * 1000
    private val reactNativeHost: ReactNativeHost = object : NavigationReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> {
            val packages: MutableList<ReactPackage> = PackageList(this).packages
            packages.add(NavigationExtendsPackage(this))
            packages.add(FirebasePushNotificationsPackage())
            packages.add(RNIapPackage())

            // This runs each time the package list is built, and the static setter just replaces
            // the previous builder. A read timeout of 0 means OkHttp never times out a read, so
            // only the 60 s call timeout limits a request.
            NetworkingModule.setCustomClientBuilder(
                NetworkingModule.CustomClientBuilder { builder ->
                    builder.callTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                    builder.readTimeout(0,TimeUnit.MILLISECONDS)
                }
            )

            return packages
        }

        override fun isHermesEnabled(): Boolean? {
            return true
        }

      override fun getJSMainModuleName(): String {
        return "index"
      }
      override fun getUseDeveloperSupport(): Boolean {
        return false
      }
      override val isNewArchEnabled: Boolean
        get() = false
    }

  override fun getReactNativeHost(): ReactNativeHost {
    return reactNativeHost
  }

  override fun onCreate() {
    super.onCreate()
    // The native crash and ANR plugin libraries load before Bugsnag.start.
    SoLoader.loadLibrary("bugsnag-ndk")
    SoLoader.loadLibrary("bugsnag-plugin-android-anr")

    // Error auto-detection comes from a stored flag read via DeviceManagerModule, defaulting to
    // true when none is stored.
    val autoDetect  = DeviceManagerModule.getBoolean(this, "autoDetectErrors", true)
    val config: Configuration = Configuration.load(this)
    config.maxBreadcrumbs = 75
    config.autoDetectErrors = autoDetect

    Bugsnag.start(this, config)
    isASDSInvalid = ASDSManager.invalidate(this)
    // This runs after Bugsnag.start, so pinning failures that CertificatePinning reports later can
    // reach Bugsnag.
    CertificatePinning.getSharedInstance().initTrustKit(this)

    val appLifeCycleHandler = AppLifecycleHandler()
    registerActivityLifecycleCallbacks(appLifeCycleHandler)

    MediaServiceManager.getInstance().setCallback(this);
  }

    override fun shouldInitializeReactContext(): Boolean {
        // When the integrity check failed, React is never initialized, and
        // initializationIgnoredMessage supplies the text for that case.
        return !isASDSInvalid
    }

    override fun onReactContextInitialized(reactContext: ReactContext) {
      val emitter = EventEmitter(reactContext)
      emitter.appLaunched()
    }

    /**
     * This must match a FileProvider authority declared for the app, or file sharing fails.
     */
    override fun getFileProviderAuthority(): String {
        return "com.jalrizo.getAbstract.exportFileProvider"
    }

    override val initializationIgnoredMessage: String?
        get() {
            return "The app has been corrupted. Make sure to use the latest version from an official app store and that it is not running in debug mode or in an emulator."
        }
}
