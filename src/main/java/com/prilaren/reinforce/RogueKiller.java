/*
 * Guards the app against running under a debugger, as a debuggable build, or with a signing
 * certificate whose digest differs from a fixed value, and puts string encryption behind those
 * checks. Loading the class runs the debugger test. Init with isRelease true, touch and untouch
 * each run check, which throws a RuntimeException when any test fails. Only after check passes do
 * touch and untouch pass a non-null message to the shared SecurityHelper. SecurityHelper keeps one
 * lazily built AES key and cipher, turns ciphertext into upper-case hex pairs joined by dashes,
 * and reverses that; its errors are swallowed so callers get their input back.
 */
package com.prilaren.reinforce;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RogueKiller {


    static {
        // Runs once when the class is first loaded, so only a debugger attached at that moment is
        // caught here.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeException();
        }
    }

    /**
     * @param context
     */
    public static void init(Context context, boolean isRelease) {


        // 仅检查
        if (isRelease) {

            // The null message only triggers check and the null result is dropped; with isRelease
            // false nothing is checked.
            touch(context, null);

            untouch(context, null);


        }
    }

    /**
     * 加密前先做检查
     *
     * @param context
     * @param message
     * @return
     */
    public static String touch(Context context, String message) {

        // The checks run before any encryption, so a failed check throws and no ciphertext is
        // made; a null message still runs them and returns null.
        check(context);

        return message != null ? SecurityHelper.getInstance().encrypt(message) : null;
    }

    public static String untouch(Context context, String message) {

        // Same gate as touch; decrypt hands back the input unchanged when it cannot be decoded.
        check(context);

        return message != null ? SecurityHelper.getInstance().decrypt(message) : null;
    }


    /**
     * A null context skips both tests, since each helper tests for null before using it.
     */
    private static void check(Context context) {

        // 检查是否为可调试版本
        checkDebug(context);

        // 检查签名
        checkSignature(context);
    }

    private static void checkDebug(Context context) {
        if (context != null) {
            // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, so a nonzero masked
            // value means the installed build is debuggable.
            int debug = context.getApplicationContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE;
            if (debug != 0) {
                throw new RuntimeException();
            }
        }
    }

    // 防二次打包：签名的 SHA 摘要必须与发行版一致
    private static void checkSignature(Context context) {
        if (context != null) {
            String signature = getSignature(context);
            // A null signature from a failed lookup or digest also throws, because equals on the
            // literal returns false for null.
            if (!"eNKBXU2Mb8D89sxLHKEbThXrz/8=".equals(signature)) {
                throw new RuntimeException();
            }
        }
    }

    // 从Application中获取签名
    private static String getSignature(Context context) {

        String sign = null;

        if (context != null) {
            try {
                // GET_SIGNATURES fills info.signatures, and only index 0 is digested, so with
                // several signers only the first counts.
                PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);

                // "SHA" selects SHA-1 in the standard providers, a 20-byte digest that Base64
                // renders as 28 characters with padding.
                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(info.signatures[0].toByteArray());

                // Base64.DEFAULT appends a line break; trim removes it so the text can match the
                // literal.
                sign = Base64.encodeToString(sha.digest(), Base64.DEFAULT).trim();

            } catch (PackageManager.NameNotFoundException e) {
                // After a printed stack trace, sign stays null and checkSignature rejects it.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return sign;
    }

    /**
     * Holds one Cipher and key shared by encrypt and decrypt, which re-initialise the same Cipher
     * in their own mode on every call.
     */
    protected static class SecurityHelper {

        private static final String ALGORITHM_AES = "AES";
        private static final String TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";

        /**
         * Cipher.init accepts only 16, 24 or 32 AES key bytes; other lengths fail inside encrypt
         * or decrypt and the input comes back unchanged.
         */
        private static final String KEY_AES = "YOUR_AES_KEY_16B";

        public static final String ENCODING = "UTF-8";

        /**
         * 默认使用AES加密规则
         */
        private static final String ENCRYPTION_AES = ALGORITHM_AES;

        /**
         * Placed between every pair of hex digits of the ciphertext and stripped again before
         * decoding.
         */
        private static final String SEPARATOR_CIPHER_TEXT = "-";//密文分隔符

        private Cipher cipher;
        private SecretKeySpec key;
        private static SecurityHelper instance;
        private String encoding = ENCODING;

        /**
         * 默认使用AES加密规则
         *
         * @return
         */
        public static SecurityHelper getInstance() {

            // The first call builds the key and cipher with AES and UTF-8; later calls reuse them.
            if (instance == null) {
                instance = new SecurityHelper();
                instance.init(ENCRYPTION_AES, KEY_AES, ENCODING);
            }
            return instance;
        }

        private SecurityHelper() {
        }


        public void setEncoding(String encoding) {

            // A null argument resets to UTF-8. Text must be decrypted under the same encoding it
            // was encrypted with.
            encoding = encoding == null ? ENCODING : encoding;
            this.encoding = encoding;
        }

        public String getEncoding() {
            return encoding;
        }

        /**
         * 加密，失败时返回原文
         *
         * @param plainText 原文
         * @return 密文
         */
        public String encrypt(String plainText) {
            // Starting from the input means any failure of encoding, key or cipher returns the
            // plaintext itself rather than ciphertext.
            String cipherText = plainText;

            if (plainText != null) {

                try {

                    byte[] plaintext = plainText.getBytes(encoding);

                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    byte[] finalize = cipher.doFinal(plaintext);

                    // PKCS5 padding gives a multiple of 16 bytes: a 5-byte plaintext yields 16
                    // bytes, 32 hex digits, shown as 16 pairs with 15 dashes, 47 characters.
                    cipherText = formatHexStr(parseByteToHexStr(finalize));

                } catch (Exception e) {
                }
            }

            return cipherText;
        }

        /**
         * 解密，失败时返回密文
         *
         * @param cipherText 密文
         * @return 原文
         */
        public String decrypt(String cipherText) {

            String plainText = cipherText;

            if (cipherText != null) {

                try {
                    // Non-hex digits or a length that is not a whole number of cipher blocks throw
                    // here or in doFinal, and the catch returns the input.
                    byte[] ciphertext = parseHexStrToByte(parseHexStr(cipherText));

                    cipher.init(Cipher.DECRYPT_MODE, key);
                    byte[] finalize = cipher.doFinal(ciphertext);

                    // Bytes decode with the current encoding field, which must match the one used
                    // in encrypt.
                    plainText = new String(finalize, encoding);

                } catch (Exception e) {
                }
            }

            return plainText;
        }

        /**
         * 初始化
         *
         * @param encryption 加密算法
         * @param password   加密密码
         * @param encoding   编码
         */
        private void init(String encryption, String password, String encoding) {

            setEncryptionMes(encryption, password, encoding);
        }

        /**
         * Both branches build the same AES key and cipher, so any algorithm name gives
         * AES/ECB/PKCS5Padding; the key bytes use the encoding field, not the encoding argument.
         */
        private void setEncryptionMes(String encryption, String password, String encoding) {

            try {

                if (ALGORITHM_AES.equalsIgnoreCase(encryption)) {
                    key = new SecretKeySpec(password.getBytes(this.encoding), ENCRYPTION_AES);
                    cipher = Cipher.getInstance(TRANSFORMATION_AES);

                } else {
                    key = new SecretKeySpec(password.getBytes(this.encoding), ENCRYPTION_AES);
                    cipher = Cipher.getInstance(TRANSFORMATION_AES);
                }

            } catch (Exception e) {
                // On failure key and cipher stay null, so later encrypt and decrypt calls throw
                // inside their try and return their input.
                e.printStackTrace();
            }
        }

        /**
         * Appends each pair plus a dash while another pair follows, then the last two characters:
         * "0A1B2C" becomes "0A-1B-2C". Fewer than two characters make substring throw; encrypt
         * always supplies at least 32.
         */
        private String formatHexStr(String str) {

            if (str != null) {

                StringBuilder sb = new StringBuilder();

                int i = 0;
                for (i = 0; i + 2 < str.length(); i += 2) {
                    sb.append(str.substring(i, i + 2));
                    sb.append(SEPARATOR_CIPHER_TEXT);
                }

                sb.append(str.substring(str.length() - 2, str.length()));

                return sb.toString();
            }

            return null;
        }

        private String parseHexStr(String cipherText) {
            String text = null;

            if (cipherText != null) {

                text = cipherText;

                // replaceAll takes a regex, and a lone dash outside a character class matches
                // literally, so every dash is removed.
                if (-1 != text.indexOf(SEPARATOR_CIPHER_TEXT)) {

                    text = text.replaceAll(SEPARATOR_CIPHER_TEXT, "");
                }
            }

            return text;
        }

        /**
         * 将二进制转换成16进制
         *
         * @param buf 二进制
         * @return
         */
        private String parseByteToHexStr(byte buf[]) {

            String hexStr = null;

            if (buf != null) {

                StringBuilder sb = new StringBuilder();
                String hex;
                for (int i = 0; i < buf.length; i++) {
                    // A byte of -1 would give "ffffffff" unmasked; masked it is 255 and gives
                    // "ff".
                    hex = Integer.toHexString(buf[i] & 0xFF);//0xFF  1111 1111开始与运算，去掉高24位
                    // Pads single digits so each byte takes exactly two characters: 10 gives "a",
                    // then "0a", then "0A".
                    if (1 == hex.length()) {
                        hex = '0' + hex;
                    }
                    sb.append(hex.toUpperCase(Locale.ENGLISH));
                }

                hexStr = sb.toString();
            }

            return hexStr;
        }

        /**
         * 把16进制的字符串转换成二进制
         *
         * @param hexStr 16进制字符串
         * @return
         */
        private byte[] parseHexStrToByte(String hexStr) {

            byte[] cipherText = null;

            // An empty string returns null. An odd length drops the last digit because the
            // division truncates: "ABC" gives one byte, 0xAB.
            if (0 != hexStr.length()) {

                cipherText = new byte[hexStr.length() / 2];

                for (int i = 0; i < hexStr.length() / 2; i++) {

                    int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                    int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                    // The sum runs 0 to 255; the byte cast stores values above 127 as negatives,
                    // so "FF" becomes -1.
                    cipherText[i] = (byte) (high * 16 + low);
                }
            }

            return cipherText;
        }

    }
}
