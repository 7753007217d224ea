package app.crypto;

/**
 * The app's part of the request signatures.
 */
public class SignatureUtil {
    private static final String SALT = "YOUR_APP_SIG_SALT";

    /**
     * Must equal the salt the backend signs with.
     */
    public static String getSalt() {
        return SALT;
    }
}
