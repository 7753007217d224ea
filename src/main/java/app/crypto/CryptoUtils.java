/*
 * Encrypts and decrypts strings with DES and AES in CBC mode, computes MD5 hex digests, and
 * converts between bytes and hex text. The DES pair and the AES string pair both turn ciphertext
 * into uppercase hex through bytesToHex and read it back through hexDecodeBytes or hexToBytes. On
 * the AES path, aesEncryptString encodes UTF-8, aesEncrypt zero-fills to a block multiple because
 * the transformation adds no padding, and aesDecryptString strips those zeros after aesDecrypt.
 * Each encrypt and decrypt method catches its exceptions, prints the trace and returns null
 * instead of throwing.
 */
package app.crypto;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoUtils {
    /**
     * 解析具体用法的算法规范
     */
    public static final String desTransformation = "DES/CBC/PKCS5Padding";
    /**
     * 默认编码
     */
    private static final String utf8Charset = "UTF-8";
    /**
     * 解析具体用法的算法规范
     */
    private static final String aesTransformation = "AES/CBC/NoPadding";

    /**
     * DES加密
     *
     * @param key     密钥
     * @param srcData 待加密信息
     * @return 加密后的信息，出错时返回null
     */
    @SuppressLint("TrulyRandom")
    public static String desEncrypt(String key, String srcData) {
        String encryptedData = null;
        try {
            if (srcData != null) {
                // DESKeySpec reads the first 8 bytes of the key in the platform default charset; a
                // key shorter than 8 bytes throws, which ends in a null result.
                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());//用密钥字节创建一个DES密钥规范
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);//生成密钥
                Cipher cipher = Cipher.getInstance(desTransformation);//获取密码对象，获得使用其算法的实例。
                // DES blocks are 8 bytes, so CBC needs an 8-byte IV; desDecrypt must build the
                // same IV or the first block decrypts wrongly.
                IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());//iv 密钥偏移量
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                // PKCS5 padding always adds 1 to 8 bytes, so 5 input bytes give 8 ciphertext bytes
                // and 8 input bytes give 16.
                byte[] encryptedBytes = cipher.doFinal(srcData.getBytes());//按单部分操作加密或解密数据，或者结束一个多部分操作
                encryptedData = bytesToHex(encryptedBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * DES解密
     *
     * @param key     密钥
     * @param srcData 待解密信息
     * @return 解密后的信息，出错时返回null
     */
    public static String desDecrypt(String key, String srcData) {
        String decryptedData = null;
        try {
            if (srcData != null) {
                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());//用密钥字节创建一个DES密钥规范
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);//生成密钥
                Cipher cipher = Cipher.getInstance(desTransformation);//获取密码对象，获得使用其算法的实例。
                IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());//iv 密钥偏移量
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                // The hex text is decoded to raw bytes before decryption, and the plaintext is
                // rebuilt with the platform default charset, mirroring getBytes in desEncrypt.
                decryptedData = new String(cipher.doFinal(hexDecodeBytes(srcData.getBytes())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * String md5 -> md5Hex(lineStr, false)
     *
     * @param lineStr : 加密字符串
     * @return 32位小写MD5
     */
    public static String md5(String lineStr) {
        // Integer.toHexString yields lowercase digits, so the digest is 32 lowercase hex
        // characters.
        return md5Hex(lineStr, false);
    }

    /**
     * @param lineStr : 加密字符串
     * @param isSub   : 是否截取
     * @return MD5十六进制字符串，截取时为中间16位
     */
    public static String md5Hex(String lineStr, boolean isSub) {
        String md5Resp = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(lineStr.getBytes());
            byte bInput[] = md5.digest();
            StringBuffer resp = new StringBuffer("");
            for (int i = 0; i < bInput.length; i++) {
                // Java bytes are signed, so adding 256 maps for example -1 to 255, which prints as
                // ff.
                int v = bInput[i];
                if (v < 0) v += 256;
                // Values below 16 print as one digit, so a leading 0 keeps each byte at two
                // characters, e.g. 10 becomes 0a.
                if (v < 16) {
                    resp.append("0");
                }
                resp.append(Integer.toHexString(v));
            }
            // substring(8, 24) keeps characters 8 to 23, i.e. the 16 hex digits of digest bytes 4
            // to 11.
            md5Resp = isSub ? resp.toString().substring(8, 24) : resp.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Resp;
    }

    private static SecretKeySpec aesKey(String key) {
        // A null key is treated as empty, which becomes a key of 32 '0' characters.
        String sKey = key != null ? key : "";
        StringBuffer sb = new StringBuffer(32);
        sb.append(sKey);
        // Keys are right-filled with '0' to 32 characters, e.g. "abc" becomes "abc" followed by 29
        // zeros, and longer keys are cut to 32.
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] bKey = null;
        try {
            // Only ASCII characters give exactly 32 bytes here, the length of an AES-256 key.
            bKey = sb.toString().getBytes(utf8Charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec keySpec = new SecretKeySpec(bKey, "AES");
        return keySpec;
    }

    /**
     * aes加密
     *
     * @param data 待加密数据
     * @param key  密钥
     * @param iv   偏移量
     * @return 加密后的数据，出错时为null
     */
    public static byte[] aesEncrypt(byte[] data, String key, String iv) {
        byte[] enData = null;
        try {
            Cipher cipher = Cipher.getInstance(aesTransformation);
            // 加上padding
            int len = data.length;
            int blockSize = cipher.getBlockSize();
            // Rounds the length up to the next block multiple, e.g. 20 bytes with 16-byte blocks
            // gives 32, while 16 or 0 stay unchanged.
            if (len % blockSize != 0) {
                len = len + (blockSize - (len % blockSize));
            }
            byte[] data1 = new byte[len];
            // The new array starts zero-filled, so the extra tail bytes are zeros that
            // aesDecryptString later strips.
            System.arraycopy(data, 0, data1, 0, data.length);

            // The key bytes must be 16, 24 or 32 long and the IV 16 bytes, otherwise init throws
            // and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
            enData = cipher.doFinal(data1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enData;
    }

    /**
     * aes字符串加密
     *
     * @param src 待加密字符串
     * @param key 密钥
     * @param iv  偏移量
     * @return 大写十六进制密文，出错时为null
     */
    public static String aesEncryptString(String src, String key, String iv) {
        byte[] result = null;
        byte[] bSrc = null;

        try {
            bSrc = src.getBytes(utf8Charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.getInstance().i("giftWallUrl data : " + bSrc);

        // If UTF-8 encoding failed, bSrc is null and aesEncrypt fails on data.length, giving null.
        result = aesEncrypt(bSrc, key, iv);

        Logger.getInstance().i("giftWallUrl data : " + result);

        // A failed encryption stays null instead of reaching bytesToHex.
        String sRet = result == null ? null : bytesToHex(result);
        Logger.getInstance().i("giftWallUrl 加密字符串 : " + sRet);

        return sRet;
    }

    /**
     * aes字符串解密
     *
     * @param src 十六进制密文
     * @param key 密钥
     * @param iv  偏移量
     * @return 解密后的字符串（去掉aesEncrypt补的0），出错时为null
     */
    public static String aesDecryptString(String src, String key, String iv) {
        byte[] bytes = null;
        try {
            // Malformed hex throws here and leaves bytes null, which makes aesDecrypt fail and
            // return null.
            bytes = hexToBytes(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] original = aesDecrypt(bytes, key, iv);
        String originalString = null;
        if (original != null) {
            try {
                // The regex removes every trailing NUL, so a plaintext that itself ended in NUL
                // characters loses them too.
                originalString = new String(original, utf8Charset).replaceAll("\0+$", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return originalString;
    }

    /**
     * aes解密
     *
     * @param src 密文
     * @param key 密钥
     * @param iv  偏移量
     * @return 解密后的数据，出错时为null
     */
    public static byte[] aesDecrypt(byte[] src, String key, String iv) {
        byte[] original = null;
        try {
            Cipher cipher = Cipher.getInstance(aesTransformation);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            // With NoPadding the ciphertext length must be a multiple of 16, otherwise doFinal
            // throws and null is returned.
            original = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF gives 0 to 255, e.g. byte -16 becomes 240, printed as f0 and later
            // uppercased to F0.
            int digital = bytes[i] & 0xFF;
            String hexString = Integer.toHexString(digital);
            if (hexString.length() == 1) {
                md5str.append("0");
            }
            md5str.append(hexString);
        }
        return md5str.toString().toUpperCase();
    }
    public static byte[] hexToBytes(String hexStr) {
        // Null or one-character input yields an empty array rather than an exception.
        if(hexStr == null || hexStr.length() < 2) return new byte[0];
        hexStr = hexStr.toLowerCase();
        // Integer division drops an odd final character, so "ABC" yields one byte from "ab".
        byte[] bytes = new byte[hexStr.length()/2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair throws NumberFormatException to the caller, since this method does
            // not catch it.
            int b = Integer.parseInt(hexStr.substring(i*2, i*2+2), 16) & 0xFF;
            bytes[i] = (byte) b;
        }
        return bytes;
    }

    private static byte[] hexDecodeBytes(byte[] src) {
        // Odd-length input throws IllegalArgumentException, which desDecrypt catches and turns
        // into null.
        if (src.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] pBuffer = new byte[src.length / 2];
        for (int i = 0; i < src.length; i += 2) {
            // Each pair of ASCII bytes is read as two hex digits, e.g. "4F" becomes 0x4F.
            String tmp = new String(src, i, 2);
            int value = Integer.parseInt(tmp, 16);
            byte val = (byte) value;
            pBuffer[i / 2] = val;
        }
        return pBuffer;
    }
    private static String padKey(String key) {

        // a key is 16 bytes...
        String bf = null;

        // Returns null when the check reports the key empty.
        if (DialogStyler.isEmpty(key))
            return bf;

        // Appends the character with code 20 after each copy of the key and repeats until at least
        // 16 characters exist, e.g. "abc" gives four copies, exactly 16 characters.
        bf = key + (char) 20;
        if (bf.length() < 16) {
            while (bf.length() < 16)
                bf += key + (char) 20;
        }
        // Overlong results keep only the last 16 characters, so a 17-character key plus its marker
        // loses its first two characters.
        if (bf.length() > 16) {
            bf = bf.substring(bf.length() - 16, bf.length());
        }
        return bf;
    }

    public static String aesDecryptKeyed(String data, String key, String iv) throws Exception {
        try {
            String jiemi = null;

            byte[] bytes = hexToBytes(data);

            Cipher ciph = Cipher.getInstance(aesTransformation);
            // Only the first 32 key bytes and the first 16 IV bytes are used; shorter arrays throw
            // IllegalArgumentException, which is caught below.
            ciph.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), 0, 32, "AES"), new IvParameterSpec(iv.getBytes(), 0, 16));

            byte[] DecryptBytes = ciph.doFinal(bytes);

            // Decodes with the platform default charset and, unlike aesDecryptString, keeps any
            // trailing zero bytes.
            jiemi = new String(DecryptBytes);

            return jiemi;
        } catch (Exception ex) {

            ex.printStackTrace();

            // Although the method declares throws Exception, every failure is caught here and
            // returned as null.
            return null;
        }
    }
}
