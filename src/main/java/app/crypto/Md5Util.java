/*
 * Hashes strings with MD5 and renders the 16-byte digest as 32 hex characters, uppercase unless
 * lowercase is requested. The input is encoded with the platform default charset through getBytes.
 * If MD5 is unavailable, the exception is printed and the input text itself is returned. A null
 * input throws NullPointerException.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    /**
     * Maps a signed byte to 0..255 by adding 256 when it is negative, then splits it into high and
     * low nibbles. Example: -1 becomes 255, giving 15 and 15, so "FF"; 10 gives "0A".
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Two characters per byte, so an MD5 digest always gives 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String md5(String origin) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = bytesToHex(md.digest(origin.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    /**
     * Same digest as md5, lowercased when isLowerCase is true.
     */
    public static String md5Hex(String origin, boolean isLowerCase) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = bytesToHex(md.digest(origin.getBytes()));
            if (isLowerCase) {
                resultString = resultString.toLowerCase();
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultString;
    }
}
