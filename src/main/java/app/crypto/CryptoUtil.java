package app.crypto;

/**
 * Encrypts what the app sends in the clear otherwise (the new password of a reset): AES-128/CBC
 * over CryptoUtils with a key and IV that the backend shares, as upper-case hex.
 */
public class CryptoUtil {
    public static final String KEY = "YOUR_AES_KEY_16B";
    public static final String IV = "YOUR_AES_IV_16B_";

    /**
     * Key and IV must match the backend's, or it cannot decrypt the hex.
     */
    public static String encryptBytes(byte[] data) {
        return CryptoUtils.bytesToHex(CryptoUtils.aesEncrypt(data, KEY, IV));
    }
}
