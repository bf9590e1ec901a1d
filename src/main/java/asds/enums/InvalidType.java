package asds.enums;

/**
 * The failed check, as worded in the status sent to Bugsnag.
 */
public enum InvalidType {
    ENVIRONMENT("Invalid environment"),
    INSTALLER("Invalid installer"),
    CERTIFICATE("Invalid certificate");

    private final String type;

    InvalidType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
