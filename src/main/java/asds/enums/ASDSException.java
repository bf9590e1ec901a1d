package asds.enums;

/**
 * Reported to Bugsnag when a check fails; the message is the status.
 */
public class ASDSException extends Exception {
    public ASDSException(String status) {
        super(status);
    }
}
