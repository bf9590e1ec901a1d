package asds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ASDSChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Only Google Play is a valid installer; another one or none is refused.
    @Test
    public void installer() {
        assertTrue(ASDSInstaller.invalidate(app));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "com.android.vending");
        assertFalse(ASDSInstaller.invalidate(app));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "com.example.store");
        assertTrue(ASDSInstaller.invalidate(app));
    }

    // A debuggable app is an invalid environment.
    @Test
    public void environment() {
        assertFalse(ASDSEnvironment.invalidate(app));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(ASDSEnvironment.invalidate(app));
    }

    // Two weak emulator signs agree: hardware "ranchu" and Android's "unknown" manufacturer.
    @Test
    public void emulatorSigns() {
        ShadowBuild.setHardware("ranchu");
        assertFalse(ASDSEnvironment.invalidate(app));
        ShadowBuild.setManufacturer(Build.UNKNOWN);
        assertTrue(ASDSEnvironment.invalidate(app));
    }

    // No signer matches an official signature, since the native library lists none.
    @Test
    public void certificate() throws Exception {
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature("0102")});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo;
        assertTrue(ASDSCertificate.invalidate(app));
    }
}
