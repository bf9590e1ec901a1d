package asds;

import android.content.Context;

import asds.enums.ASDSException;
import asds.enums.InvalidType;

import com.bugsnag.android.Bugsnag;

/**
 * ASDSManager is a main manager of App Signing & Delivery Security.
 */
public class ASDSManager {

    private final static String ASDSExceptionContext = "App Signing & Delivery Security";

    /**
     * Checks if environment, installer or certificate is suspicious.
     *
     * @param context App context
     * @return Boolean true (unsafe) or false (safe)
     */
    public static boolean invalidate(Context context) {
        // The checks run in order and stop at the first failure, so at most one status is sent per
        // call.
        if (ASDSEnvironment.invalidate(context)) {
            sendStatus(InvalidType.ENVIRONMENT.getType());
            return true;
        } else if (ASDSInstaller.invalidate(context)) {
            // A null installer is formatted as the text "null".
            sendStatus(String.format("%s (%s)", InvalidType.INSTALLER.getType(), ASDSInstaller.installer));
            return true;
        } else if (ASDSCertificate.invalidate(context)) {
            sendStatus(InvalidType.CERTIFICATE.getType());
            return true;
        }
        return false;
    }

    /**
     * Send a status of Security to BugSnag.
     *
     * @param status - description of the failed check
     */
    private static void sendStatus(String status) {
        // The context is set before notify so that this report carries it.
        Bugsnag.setContext(ASDSExceptionContext);
        Bugsnag.notify(new ASDSException(status));
    }
}
