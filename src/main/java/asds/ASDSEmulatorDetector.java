package asds;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Heuristic emulator check: one strong sign in checkQuickly is enough, weaker property signs are
 * scored so that two must agree, and the advanced checks look at telephony, files, tasks and
 * installed packages.
 */
public class ASDSEmulatorDetector {
    /**
     * Checks if device is a possible Android-specific emulator.
     *
     * @param context App context
     * @return Boolean result
     */
    public static boolean checkEmulator(Context context) {
        // The advanced checks only run when every basic check returns false, because || stops at
        // the first true result.
        return checkBasic() || checkAdvanced(context);
    }

    /**
     * Check basis checks.
     *
     * @return Boolean result
     */
    private static boolean checkBasic() {
        try {
            // Any exception here makes the basic result false instead of propagating, so the
            // advanced checks still get their turn.
            return checkQuickly() || checkMultipleProps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Implement quick (and dirty) checks.
     *
     * @return Boolean result
     */
    private static boolean checkQuickly() {
        // All eight flags are always computed, and any single true flag marks the device as an
        // emulator.
        boolean fingerprint = Build.FINGERPRINT.toLowerCase().startsWith("generic");
        boolean manufacturer = Build.MANUFACTURER.toLowerCase().equals("genymotion") ||
                Build.MANUFACTURER.toLowerCase().equals("genymobile");
        boolean hardware = Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("vbox86");
        boolean board = Build.BOARD.equals("goldfish_x86") || Build.BOARD.equals("goldfish_x86_64");
        boolean brand = Build.BRAND.startsWith("generic");
        boolean model = Build.MODEL.contains("VirtualBox") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("emulator");
        boolean product = Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.equals("sdk_x86");
        boolean device = Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");

        return fingerprint || hardware || manufacturer ||
                board || brand || model || product || device;
    }

    /**
     * Implement complex checks.
     *
     * @return Boolean result
     */
    private static boolean checkMultipleProps() {
        // Each helper adds 0 or 1, so points range from 0 to 8. For example, brand "generic" plus
        // hardware "ranchu" scores 2 and passes the threshold, while either one alone does not.
        int points = 0;
        points = points + checkProduct();
        points = points + checkBrand();
        points = points + checkDevice();
        points = points + checkModel();
        points = points + checkHardware();
        points = points + checkUnknownValue();
        points = points + checkFingerprintSystemProp();
        points = points + checkQemuKernel();

        return points >= 2;
    }

    /**
     * Implements a product check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkProduct() {
        // These comparisons are exact and case-sensitive.
        boolean product = Build.PRODUCT.equals("sdk_x86") ||
                Build.PRODUCT.equals("sdk_x86_64") ||
                Build.PRODUCT.equals("sdk_phone_x86") ||
                Build.PRODUCT.equals("sdk_gphone_x86_64") ||
                Build.PRODUCT.equals("sdk_gphone_x86_arm") ||
                Build.PRODUCT.equals("sdk_gphone_x86_64_arm64") ||
                Build.PRODUCT.equals("sdk_gphone64_x86_64") ||
                Build.PRODUCT.equals("sdk_google_phone_x86") ||
                Build.PRODUCT.equals("sdk_google_phone_x86_64") ||
                Build.PRODUCT.equals("sdk_google_phone_arm64") ||
                Build.PRODUCT.equals("sdk_google_phone_armv7");
        // Virtual Box Check
        boolean vbox = Build.PRODUCT.equals("vbox86p");
        // Android Ex86 Check
        boolean ex86 = Build.PRODUCT.equals("android_x86") || Build.PRODUCT.equals("android_x86_64");

        return product || vbox || ex86 ? 1 : 0;
    }

    /**
     * Implements a brand check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkBrand() {
        // Only "android" ignores case, so "Android" and "ANDROID" also match. The generic names
        // must match exactly.
        boolean brand = Build.BRAND.equalsIgnoreCase("android") ||
                Build.BRAND.equals("generic") ||
                Build.BRAND.equals("generic_arm64") ||
                Build.BRAND.equals("generic_x86") ||
                Build.BRAND.equals("generic_x86_64");
        // Android Ex86 Check
        boolean ex86 = Build.BRAND.equals("Android-x86");

        return brand || ex86 ? 1 : 0;
    }

    /**
     * Implements a device check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkDevice() {
        boolean device = Build.DEVICE.equals("generic") ||
                Build.DEVICE.equals("generic_arm64") ||
                Build.DEVICE.equals("generic_x86") ||
                Build.DEVICE.equals("generic_x86_64") ||
                Build.DEVICE.equals("generic_x86_arm") ||
                Build.DEVICE.equals("generic_x86_64_arm64") ||
                Build.DEVICE.equals("emulator64_x86_64_arm64");
        // Virtual Box Check
        boolean vbox = Build.DEVICE.equals("vbox86p");
        // Android Ex86 Check
        boolean ex86 = Build.DEVICE.equals("x86") || Build.DEVICE.equals("x86_64");

        return device || vbox || ex86 ? 1 : 0;
    }

    /**
     * Implements a model check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkModel() {
        return Build.MODEL.equals("sdk") ||
                Build.MODEL.equals("Android SDK built for x86") ||
                Build.MODEL.equals("Android SDK built for arm64") ||
                Build.MODEL.equals("Android SDK built for armv7") ||
                Build.MODEL.equals("Android SDK built for x86_64") ||
                Build.MODEL.equals("sdk_gphone64_x86_64") ||
                Build.MODEL.equals("sdk_gphone_x86_64_arm64") ||
                Build.MODEL.equals("sdk_gphone_x86_64") ? 1 : 0;
    }

    /**
     * Implements a hardware check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkHardware() {
        boolean hardware = Build.HARDWARE.equals("ranchu") ||
                Build.HARDWARE.equals("android_x86") ||
                Build.HARDWARE.equals("android_x86_64");
        // Virtual Box Check
        boolean vbox = Build.HARDWARE.contains("vbox64");

        return hardware || vbox ? 1 : 0;
    }

    /**
     * Implement unknown property check.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkUnknownValue() {
        // The literal sits on the left, so a null BOARD or MANUFACTURER gives false instead of
        // throwing.
        return "unknown".equals(Build.BOARD) || "unknown".equals(Build.MANUFACTURER) ? 1 : 0;
    }

    /**
     * Check QEMU info in kernel.
     *
     * @return 1 if matched, otherwise 0
     */
    @SuppressLint("PrivateApi")
    private static int checkQemuKernel() {
        try {
            // SystemProperties is only reachable through reflection. A missing class or method, or
            // a denied call, is caught and scores 0.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method getMethod = properties.getMethod("get", String.class);

            // get is static, so the receiver passed to invoke is not used. Only the exact value
            // "1" scores.
            return "1".equals(getMethod.invoke(properties, "ro.kernel.qemu"))
                    ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Checks Device Fingerprint property to get "x86" / "x86_64"
     * arch info in generic device.
     *
     * @return 1 if matched, otherwise 0
     */
    private static int checkFingerprintSystemProp() {
        // Android desktop vs flashed mobile
        boolean ex86 = Build.FINGERPRINT.contains("/android_x86/x86:") &&
                !(Build.DEVICE.contains("x86") ||
                        Build.PRODUCT.contains("android_x86"));
        // This is the same mismatch test for 64-bit builds: the fingerprint names the x86_64 build
        // while DEVICE and PRODUCT do not mention it.
        boolean ex86_64 = Build.FINGERPRINT.contains("/android_x86_64/x86_64:") &&
                !(Build.DEVICE.contains("x86_64") ||
                        Build.PRODUCT.contains("android_x86_64"));

        // VirtualBox fingerprint
        boolean vbox = Build.FINGERPRINT.contains("/vbox64tp_hw/vbox64tp_hw:") &&
                (Build.DEVICE.equals("x86_64") || Build.DEVICE.equals("x86")) &&
                !Build.PRODUCT.contains("vbox64tp_hw");

        // A fingerprint starting with "Android/" scores on its own, whatever the three flags say.
        return (ex86 || ex86_64 || vbox || Build.FINGERPRINT.startsWith("Android/")) ?
                1 : 0;
    }

    /**
     * Implement advanced emulator check.
     *
     * @return Boolean result
     */
    private static boolean checkAdvanced(Context context) {
        try {
            // This stops at the first positive check. An exception thrown from any check lands in
            // the catch, which returns false and skips all later checks.
            return checkNetworkInfo(context) ||
                    checkFiles(getBlueStacksFiles()) ||
                    checkFiles(getNoxPlayerFiles()) ||
                    checkFiles(getLDPlayerFiles()) ||
                    checkFiles(getGameLoopFiles()) ||
                    checkRunningActivities(context, getLDPlayerActivities()) ||
                    checkInstalledPackages(context, getMEmuPackages()) ||
                    checkInstalledPackages(context, getLDPlayerPackages()) ||
                    checkInstalledPackages(context, getBlueStacksPackages()) ||
                    checkInstalledPackages(context, getNoxPlayerPackages());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Check Operator name (On some emulator the sim-operator named "Android")
     *
     * @param context Application context
     * @return Boolean result
     */
    private static boolean checkNetworkInfo(Context context) {
        // A null service or any exception from the lookup gives false.
        try {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            return "Android".equals(telephonyManager.getSimOperatorName()) ||
                    "Android".equals(telephonyManager.getNetworkOperatorName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Check easy clean files.
     *
     * @param filesList Files convert list
     * @return Boolean result
     */
    private static boolean checkFiles(final List<String> filesList) {
        // At least two paths from the same list must exist; a single existing path is ignored.
        int openedFiles = 0;

        for (String filePath : filesList) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    openedFiles++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For example, if "/mnt/windows" and one of its listed subfolders both exist, the count is
        // 2 and the check is positive.
        return openedFiles >= 2;
    }

    /**
     * Checks if current activity is listed in list
     *
     * @return Boolean result
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean checkRunningActivities(final Context context, final List<String> activitiesList) {
        try {
            // getRunningTasks lists the app's own tasks and may add the home task, where a
            // launcher runs.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String task;
            for (ActivityManager.RunningTaskInfo taskInfo : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
                // Builds the "package/class" form used by the activity lists. A null topActivity
                // throws, which ends the whole scan with false.
                task = String.format("%s/%s", taskInfo.topActivity.getPackageName(),
                        taskInfo.topActivity.getClassName());
                if (activitiesList.contains(task)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Implement a special check with packages detection.
     *
     * @param context      Application context
     * @param packagesList Packages convert list
     * @return Boolean result
     */
    private static boolean checkInstalledPackages(final Context context, final Map<String, String> packagesList) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        int count = 0;

        for (Map.Entry<String, String> entry : packagesList.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Entries with a null or empty package name are skipped.
            if (key != null && !key.isEmpty()) {
                try {
                    // A package that is not installed makes getPackageInfo throw; the exception is
                    // caught and that entry adds nothing.
                    packageInfo = packageManager.getPackageInfo(key, PackageManager.GET_ACTIVITIES);
                    // A null or empty value means the package being present is enough. Otherwise
                    // the installed app's label must equal the value exactly.
                    if (value == null || value.isEmpty()) {
                        count++;
                    } else {
                        try {
                            if (value.equals(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString())) {
                                count++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // One matching package is enough here, unlike checkFiles, which needs two.
        return count > 0;
    }

    /**
     * Get BlueStack files convert list.
     *
     * @return List
     */
    private static List<String> getBlueStacksFiles() {
        List<String> targets = new ArrayList<>();
        targets.add("/mnt/windows/BstSharedFolder");
        targets.add("/mnt/windows/InputMapper");
        // This parent folder exists whenever either subfolder exists, so either subfolder alone
        // reaches the threshold of two.
        targets.add("/mnt/windows");

        return targets;
    }

    /**
     * Get NoxPlayer files convert list.
     *
     * @return List
     */
    private static List<String> getNoxPlayerFiles() {
        List<String> targets = new ArrayList<>();
        targets.add("sdcard/Android/data/com.bignox.appcenter");
        targets.add("sdcard/Android/data/com.vphone.launcher");

        return targets;
    }

    /**
     * Get LDPlayer files convert list.
     *
     * @return List
     */
    private static List<String> getLDPlayerFiles() {
        List<String> targets = new ArrayList<>();
        targets.add("/system/priv-app/LDAppStore");
        targets.add("/system/lib/vboxsf.ko");
        targets.add("/system/lib/vboxguest.ko");
        targets.add("/dev/vboxguest");
        targets.add("/dev/vboxuser");

        return targets;
    }

    /**
     * Get Tencent Gaming Buddy files convert list.
     *
     * @return List
     */
    private static List<String> getGameLoopFiles() {
        List<String> targets = new ArrayList<>();
        targets.add("/dev/socket/genyd");
        targets.add("/system/lib/vboxvideo.ko");
        targets.add("/system/lib/vboxsf.ko");
        targets.add("/system/lib/vboxguest.ko");
        targets.add("/dev/vboxguest");
        targets.add("/dev/vboxuser");
        targets.add("/fstab.vbox86");
        targets.add("/init.vbox86.rc");

        return targets;
    }

    /**
     * Get MEMU packages convert list.
     *
     * @return List with convert of pairs: <Package, null>
     */
    private static Map<String, String> getMEmuPackages() {
        // Double-brace initialisation creates an anonymous HashMap subclass on every call. A null
        // value means presence alone counts.
        return new HashMap<String, String>() {{
            put("com.microvirt.guide", null);
            put("com.microvirt.market", null);
            put("com.microvirt.memuime", null);
            put("com.microvirt.tools", null);
            put("com.microvirt.download", null);
        }};
    }

    /**
     * Get Bluestack packages convert list.
     *
     * @return List with convert of pairs: <Package, null>
     */
    private static Map<String, String> getBlueStacksPackages() {
        return new HashMap<String, String>() {{
            put("com.bluestacks.home", null);
            put("com.bluestacks.windowsfilemanager", null);
            put("com.bluestacks.settings", null);
            put("com.bluestacks.bluestackslocationprovider", null);
            put("com.bluestacks.appsettings", null);
            put("com.bluestacks.bstfolder", null);
            put("com.bluestacks.s2p", null);
            put("com.bluestacks.setup", null);
            put("com.bluestacks.appmart", null);
        }};
    }

    /**
     * Get NoxPlayer packages convert list.
     *
     * @return List with convert of pairs: <Package, App label or null>
     */
    private static Map<String, String> getNoxPlayerPackages() {
        return new HashMap<String, String>() {{
            put("com.bignox.app.store.hd", null);
            put("com.bignox.app.phone", null);
            put("com.bignox.app.noxservice", null);
            put("com.vphone.helper", null);
            // This entry only counts when the installed app with this package name also carries
            // exactly this label.
            put("com.android.Calendar", "App Center");
        }};
    }

    /**
     * Get LDPlayer packages convert list.
     *
     * @return List with convert of pairs: <Package, null>
     */
    private static Map<String, String> getLDPlayerPackages() {
        return new HashMap<String, String>() {{
            put("com.ldmnq.launcher3", null);
            put("com.android.ld.appstore", null);
        }};
    }

    /**
     * Get LDPlayer activities convert list.
     *
     * @return List with convert of activities
     */
    private static List<String> getLDPlayerActivities() {
        List<String> targets = new ArrayList<>();
        targets.add("com.ldmnq.launcher3/com.android.launcher3.Launcher");

        return targets;
    }
}
