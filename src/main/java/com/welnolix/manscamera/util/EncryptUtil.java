/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS7 padding through the BouncyCastle
 * provider, passing ciphertext around as Base64 without line breaks. The public String methods
 * convert between text and bytes, and the one-argument versions use the class's KEY constant. The
 * private byte methods build a DES key from the key bytes, register the provider and run the
 * cipher with the same fixed 8-byte IV, so only data encrypted here with the same key decrypts
 * here.
 */
package com.welnolix.manscamera.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * des加密/解密
 */
public class EncryptUtil {
    private static final String KEY = "YOUR_KEY";
    /**
     * The PKCS7Padding name is resolved by the BouncyCastle provider, which is why both cipher
     * lookups name "BC" explicitly.
     */
    private static final String ALGORITHM_CIPHER = "DES/CBC/PKCS7Padding";

    /**
     * Null data returns null; any exception is printed and not rethrown.
     */
    public static String encrypt(String data, String key){
        byte[] encipherData = null;
        try {
            if(data == null) return null;

            encipherData = encrypt(data.getBytes("utf-8"), key.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(encipherData, Base64.NO_WRAP);
    }

    /**
     * Null data returns null; a failed Base64 decode or decryption is printed and yields the empty
     * string because plainData stays null. The key is converted with the platform default charset
     * here and with UTF-8 in encrypt, which agree for ASCII keys.
     */
    public static String decrypt(String data, String key){
        byte[] plainData = null;
        try {
            if(data == null) return  null;

            plainData = decrypt(Base64.decode(data.getBytes("utf-8"), Base64.NO_WRAP), key.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return plainData == null ? "" : new String(plainData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Uses the built-in KEY, so text from encrypt(String) round-trips only through decrypt(String)
     * or through the two-argument versions given that same key.
     */
    public static String encrypt(String src){
        return encrypt(src,KEY);
    }

    public static String decrypt(String data){
        return decrypt(data,KEY);
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer than 8
        // are given, which the String wrappers catch and print.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // addProvider does nothing and returns -1 when a provider of that name is already
        // installed, so calling it on every operation does not stack providers.
        Security.addProvider(new BouncyCastleProvider());
        // The "BC" provider must be registered before this lookup, otherwise getInstance throws
        // NoSuchProviderException; that is why addProvider comes first.
        Cipher cipher = Cipher.getInstance(ALGORITHM_CIPHER,"BC");
        // 用密匙和IV把Cipher对象初始化为加密模式
        byte[] iv = new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
        // DES works on 8-byte blocks, so CBC needs an IV of exactly 8 bytes; decrypt must use the
        // same bytes for the first block to come out right.
        IvParameterSpec vec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, vec);
        // 正式执行加密操作
        return cipher.doFinal(data);
    }

    /**
     * 解密
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);

        Security.addProvider(new BouncyCastleProvider());
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM_CIPHER,"BC");
        // 用密匙和IV初始化Cipher对象
        byte[] iv = new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
        IvParameterSpec vec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, securekey, vec);
        // 正式执行解密操作
        return cipher.doFinal(data);
    }


    public static void main(String[] args) {
    }

}
