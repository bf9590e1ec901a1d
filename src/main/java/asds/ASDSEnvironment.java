package asds;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ASDSEnvironment {
    /**
     * Checks if environment suspicious.
     *
     * @param context App context
     * @return Boolean result
     */
    public static boolean invalidate(Context context) {
        // When the app is debuggable, the emulator checks are skipped and the result is true.
        return checkDebugMode(context) || ASDSEmulatorDetector.checkEmulator(context);
    }

    /**
     * Is debug mode enabled?
     * @return Boolean result
     */
    private static boolean checkDebugMode(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A nonzero AND with FLAG_DEBUGGABLE means the app is debuggable. A null ApplicationInfo
        // counts as not debuggable.
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
