package asds.enums;

/**
 * Installers the app may come from.
 */
public enum ValidInstaller {
    GOOGLE_PLAY("com.android.vending");

    private final String packageName;

    ValidInstaller(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A null installer never matches.
     */
    public boolean equalsTo(String installer) {
        return packageName.equals(installer);
    }
}
