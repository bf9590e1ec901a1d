package asds;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import asds.enums.ValidInstaller;

public class ASDSInstaller {
    /**
     * Holds the installer from the last invalidate call so ASDSManager can include it in its
     * report.
     */
    public static String installer;

    /**
     * Checks if installer is in ValidInstallers list.
     *
     * @param context App context
     * @return Boolean result
     */
    public static boolean invalidate(Context context) {
        // Returns false as soon as any ValidInstaller matches. If none matches, the installer is
        // treated as invalid.
        installer = getInstallerPackageName(context);
        for (ValidInstaller e : ValidInstaller.values())
            if (e.equalsTo(installer))
                return false;
        return true;
    }

    /**
     * Get package name of App installer.
     *
     * @param context App context
     * @return String package name
     */
    private static String getInstallerPackageName(Context context) {
        // Stays "" if the lookup throws. The platform calls can also return null when no installer
        // is recorded.
        String installer = "";
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            // getInstallSourceInfo exists from API 30, where getInstallerPackageName is
            // deprecated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo source = packageManager.getInstallSourceInfo(packageName);
                if (source != null) {
                    installer = source.getInstallingPackageName();
                }
            } else {
                installer = packageManager.getInstallerPackageName(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installer;
    }
}
