/*
 * Converts strings to and from Base64 text of DES/CBC ciphertext under a fixed key and IV, and
 * renders a message digest as lowercase hex. The public string methods handle UTF-8 and Base64 and
 * delegate to private byte-level methods that rebuild the key and cipher on each call.
 */
package com.prilaren.wxpay.wx.wechatpay1;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EncryptUtil {
    private static final String KEY = "";

    private static final String ALGORITHM_CIPHER = "DES/CBC/PKCS7Padding";

    /**
     * Null input returns null; an exception in the byte-level step is caught, leaving crypData
     * null before encoding.
     */
    public static String encrypt(String source) {
        if (source == null) {
            return null;
        }

        byte[] crypData = null;
        try {
            crypData = encrypt(source.getBytes("utf-8"), KEY.getBytes("utf-8"));
        } catch (Exception e) {
        }
        return Base64.encodeToString(crypData, Base64.NO_WRAP);
    }

    public static String decrypt(String cryp) {
        if (null == cryp) {
            return null;
        }
        byte[] encryptData = null;
        try {
            byte[] encCryp = Base64.decode(cryp.getBytes("utf-8"), Base64.NO_WRAP);
            encryptData = decrypt(encCryp, KEY.getBytes("utf-8"));
        } catch (Exception e) {
        }
        // A decode or decrypt failure yields an empty string; null comes back only for null input
        // or unsupported UTF-8.
        if (encryptData == null) {
            return "";
        }
        try {
            return new String(encryptData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static byte[] encrypt(byte[] sourceData, byte[] key) throws Exception {
        DESKeySpec desKS = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secureKey = keyFactory.generateSecret(desKS);
        // addProvider returns -1 and changes nothing once the provider is installed, so repeating
        // it on each call adds no second copy.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(ALGORITHM_CIPHER, "");
        // Encrypt and decrypt must use the same 8-byte IV, one DES block, or the first CBC block
        // will not round-trip.
        IvParameterSpec iv = new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        cipher.init(Cipher.ENCRYPT_MODE, secureKey, iv);
        return cipher.doFinal(sourceData);
    }

    private static byte[] decrypt(byte[] secData, byte[] key) throws Exception {
        DESKeySpec desKS = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secureKey = keyFactory.generateSecret(desKS);
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(ALGORITHM_CIPHER, "");
        IvParameterSpec iv = new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        cipher.init(Cipher.DECRYPT_MODE, secureKey, iv);
        return cipher.doFinal(secData);
    }

    public static String getMD5(String pass) {
        final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexString = new char[32];
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(pass.getBytes());
            byte[] digest = md.digest();
            int k = 0;
            // Each of the 16 digest bytes becomes two hex chars in the 32-char buffer; byte -89
            // (0xA7) sign-extends, shifts right 4 and masks to 0xA, giving 'a', then its low
            // nibble gives '7'.
            for (int i = 0; i < 16; i++) {
                byte byte0 = digest[i];
                hexString[k++] = HEX_CHAR[byte0 >>> 4 & 0xf];
                hexString[k++] = HEX_CHAR[byte0 & 0xf];
            }
            return new String(hexString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
