/*
 * Checks whether the running app's signing certificates match expected values returned by the
 * native library loaded when the class initializes. Each certificate is digested with SHA-1 and
 * Base64-encoded. That text is hashed again with SHA-256 and hex-encoded, and the result is looked
 * up in the native list. invalidate drives the chain: package info, then signatures, then hashes.
 */
package asds;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ASDSCertificate {
    private static native String[] baseSignatures();

    static {
        // The library must be loaded before baseSignatures can be called; this block runs on first
        // use of the class, so a missing library fails at that point.
        System.loadLibrary("getAbstract");
    }

    /**
     * Returns false as soon as any app signature's hash appears in the native list, and true
     * otherwise, including when no signatures could be read.
     */
    public static boolean invalidate(Context context) {
        List<String> list = Arrays.asList(baseSignatures());
        List<String> appSignatures = getAppSignatures(context);
        for(String str : appSignatures){
            if (list.contains(getSignatureHash(str))) {
                return false;
            }
        }
        return true;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // Below API 28 only the legacy signatures field is filled; from 28 on, signingInfo is
            // requested instead.
            if (android.os.Build.VERSION.SDK_INT < 28)
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            else
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageInfo;
    }

    private static List<String> getAppSignatures(Context context) {

        List<String> signatures = new ArrayList<>();

        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {

            List<Signature> signatureList = new ArrayList<>();

            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    signatureList = Arrays.asList(packageInfo.signatures);
                } else {
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    // With several signers, all current signers are checked; with one, its
                    // rotation history is used, so an older certificate in the lineage can also
                    // match.
                    if (signingInfo != null && signingInfo.hasMultipleSigners()) {
                        signatureList = Arrays.asList(signingInfo.getApkContentsSigners());
                    } else if (signingInfo != null) {
                        signatureList = Arrays.asList(signingInfo.getSigningCertificateHistory());
                    }
                }


                for (Signature signature : signatureList) {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    // Base64.DEFAULT appends a newline, which trim removes so the later hash
                    // covers only the encoded text.
                    String mSignatureHashed = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();
                    signatures.add(mSignatureHashed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return signatures;
    }


    /**
     * Returns null if hashing throws, and such a null never equals a listed string.
     */
    private static String getSignatureHash(String signature) {
        String hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(signature.getBytes());
            StringBuilder messageDigestHex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero, e.g. byte 0x0a gives "10a" then "0a".
                messageDigestHex.append(Integer.toString((digest[i] & 0xff) + 0x100,16).substring(1));
            }
            hash = messageDigestHex.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hash;
    }


}
