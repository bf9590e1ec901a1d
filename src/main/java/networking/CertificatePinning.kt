/*
 * Adds TrustKit certificate pinning to React Native's HTTP stack and reports pin validation
 * failures to Bugsnag. initTrustKit should run before React networking creates its clients. It
 * initializes TrustKit from the app's network security configuration, listens for TrustKit's local
 * validation broadcasts and installs a client factory. The shared instance lives in the companion
 * object and can be replaced with setSharedInstance.
 */
package networking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bugsnag.android.Bugsnag
import com.datatheorem.android.trustkit.TrustKit
import com.datatheorem.android.trustkit.pinning.OkHttp3Helper
import com.datatheorem.android.trustkit.reporting.PinningFailureReport
import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.modules.network.ReactCookieJarContainer
import okhttp3.OkHttpClient

class CertificatePinning {

    companion object {
        private var sharedInstance: CertificatePinning = CertificatePinning()
        @JvmStatic
        fun getSharedInstance() : CertificatePinning
        {
            return sharedInstance
        }

        @JvmStatic
        fun setSharedInstance(pinning: CertificatePinning)
        {
            sharedInstance = pinning
        }
    }
    fun initTrustKit(context: Context?)
    {
        try {
            // A null context throws here. That failure and any other are printed and swallowed,
            // which leaves React Native's default client factory in place.
            TrustKit.initializeWithNetworkSecurityConfiguration(context!!)
            val receiver = PinningFailureReportBroadcastReceiver()
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                    receiver, IntentFilter(
                        "com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT"
                    )
                )

            OkHttpClientProvider.setOkHttpClientFactory(CustomClientFactory())
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class PinningFailureReportBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Report is read as nullable, so a missing extra is logged and sent as the text null.
            val report = intent.getSerializableExtra("Report") as PinningFailureReport?
            Log.i("Pinning", report.toString())
            Bugsnag.setContext("SSL Pinning")
            // The report text is wrapped in a Throwable, so Bugsnag records it as a handled error
            // under the SSL Pinning context.
            Bugsnag.notify(Throwable(report.toString()))
        }
    }

    inner class CustomClientFactory : OkHttpClientFactory {
        override fun createNewNetworkModuleClient(): OkHttpClient {
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            val sslSocketFactory = OkHttp3Helper.getSSLSocketFactory()
            val trustManager = OkHttp3Helper.getTrustManager()
            builder.sslSocketFactory(sslSocketFactory, trustManager)
            val trustKitInterceptor = OkHttp3Helper.getPinningInterceptor()
            builder.addInterceptor(trustKitInterceptor)
            // Redirects are not followed, so 3xx responses reach the caller as they are. Cookies
            // go through React Native's cookie jar.
            return builder.followRedirects(false)
                .followSslRedirects(false)
                .cookieJar(ReactCookieJarContainer())
                .build()
        }
    }



}
