/*
 * Robolectric tests of the networking set-up: one builds the ReactContext and inspects the
 * OkHttpClient held by React's NetworkingModule, checking timeouts, redirect policy, cookie jar
 * and TrustKit pieces, then runs it against local MockWebServer instances. The other sends
 * TrustKit's validation broadcast and watches Bugsnag for the event it causes.
 */
package networking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.OnErrorCallback;
import com.datatheorem.android.trustkit.pinning.OkHttp3Helper;
import com.datatheorem.android.trustkit.pinning.OkHttp3PinningInterceptor;
import com.datatheorem.android.trustkit.reporting.BackgroundReporter;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.jalrizo.getAbstract.MainApplication;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificatePinningTest {

    @Test // React's networking client is TrustKit's, shaped by the app: untrusted TLS fails, redirects come back
    public void networkingClientIsPinned() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        OkHttpClient client = manager.getCurrentReactContext().getNativeModule(NetworkingModule.class).getClient();
        // The 60000 ms call timeout bounds the whole call; a read timeout of 0 means OkHttp sets
        // no per-read limit.
        assertEquals(60000, client.callTimeoutMillis());
        assertEquals(0, client.readTimeoutMillis());
        // Both kinds of redirect are off, so a 3xx response comes back to the caller as is.
        assertFalse(client.followRedirects() || client.followSslRedirects());
        assertTrue(client.cookieJar() instanceof ReactCookieJarContainer);
        // Same instance, so the client's certificate trust decisions go through TrustKit's
        // manager.
        assertSame(OkHttp3Helper.getTrustManager(), client.x509TrustManager());
        assertTrue(client.interceptors().stream().anyMatch(i -> i instanceof OkHttp3PinningInterceptor));
        try (MockWebServer server = new MockWebServer()) {
            // A freshly generated self-signed certificate for the server's host, which no trust
            // store the client uses can contain, so the handshake is expected to fail.
            HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
            // false serves HTTPS directly rather than as a tunnel proxy.
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
            server.enqueue(new MockResponse());
            assertThrows(SSLHandshakeException.class, () -> client.newCall(new Request.Builder().url(server.url("/")).build()).execute());
        }
        try (MockWebServer server = new MockWebServer()) {
            // A 302 to /next with a plain reply queued behind it: a client that followed would end
            // with a 200 and the server would count two requests.
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/next"));
            server.enqueue(new MockResponse());
            try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
                assertEquals(302, response.code());
            }
            assertEquals(1, server.getRequestCount());
        }
    }

    @Test // TrustKit's pin-failure broadcast becomes a Bugsnag event with context "SSL Pinning"
    public void pinFailureReachesBugsnag() {
        List<String> contexts = new ArrayList<>();
        OnErrorCallback callback = event -> contexts.add(event.getContext());
        Bugsnag.addOnError(callback);
        // The intent carries no extras, so the app's receiver is expected to report even without
        // report details.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(BackgroundReporter.REPORT_VALIDATION_EVENT));
        // LocalBroadcastManager delivers on the main looper, so it is idled before the callback is
        // removed.
        shadowOf(Looper.getMainLooper()).idle();
        Bugsnag.removeOnError(callback);
        // Exactly one entry, so a second report for the same broadcast would fail the test.
        assertEquals(List.of("SSL Pinning"), contexts);
    }
}
