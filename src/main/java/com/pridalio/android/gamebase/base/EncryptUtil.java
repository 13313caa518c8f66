/*
 * Encrypts and decrypts strings with one shared static AesCipher. One of the initialize overloads
 * must run before encrypt or decrypt; until then both log a warning and return null. Encrypted
 * output is the Base64 ciphertext, IV and salt joined by the cipher's separator, and decrypt hands
 * that whole string back to the cipher. Encryption and decryption errors are logged, and the
 * result is then null.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.util.Base64;

import com.pridalio.android.gamebase.base.b.AesCipher;
import com.pridalio.android.gamebase.base.log.Logger;

public final class EncryptUtil {

    private static AesCipher cipher;
    private static boolean initialized;

    private EncryptUtil() {
    }

    public static void initialize(String secretSeed, String transformationCipher) {
        setupCipher(secretSeed, transformationCipher);
    }

    /**
     * The package name serves as the secret seed.
     */
    public static void initialize(Context context, String transformationCipher) {
        setupCipher(context.getPackageName(), transformationCipher);
    }

    /**
     * Each call replaces the shared cipher.
     */
    private static void setupCipher(String secretSeed, String transformationCipher) {
        cipher = new AesCipher(secretSeed, transformationCipher);
        initialized = true;
    }

    /**
     * 문자열을 암호화한다.
     *
     * @param original 암호화할 원본 텍스트
     * @return 암호화된 텍스트
     */
    public static String encrypt(String original) {
        if (!initialized) {
            Logger.w("EncryptUtil", "EncryptUtil is not initialized. Call the EncryptUtil.initialize() first.");
            return null;
        }

        // A failed encryption returns null, because encryptSafely catches the exception and
        // returns null, not the original text.
        String encrypted = original;
        try {
            encrypted = encryptSafely(original);
        } catch (Exception e) {
            Logger.e("EncryptUtil", e.getMessage());
        }
        return encrypted;
    }

    /**
     * 문자열을 복호화한다.
     *
     * @param encrypted 복호화할 암호화 텍스트
     * @return 복호화된 텍스트
     */
    public static String decrypt(String encrypted) {
        if (!initialized) {
            Logger.w("EncryptUtil", "EncryptUtil is not initialized. Call the EncryptUtil.initialize() first.");
            return null;
        }

        // As in encrypt, a failed decryption returns null through decryptSafely.
        String decrypted = encrypted;
        try {
            decrypted = decryptSafely(encrypted);
        } catch (Exception e) {
            Logger.e("EncryptUtil", e.getMessage());
        }
        return decrypted;
    }

    /**
     * 실패하는 경우 null 문자열을 반환한다.
     *
     * @param original 암호화할 원본 텍스트
     * @return 암호화된 텍스트. 에러가 발생한 경우 null
     */
    private static String encryptSafely(String original) {
        try {
            return encryptInternal(original);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("EncryptUtil", "Exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * 실패하는 경우 null 문자열을 반환한다.
     *
     * @param encrypted 복호화할 암호화 텍스트
     * @return 복호화된 텍스트 . 에러가 발생한 경우 null
     */
    private static String decryptSafely(String encrypted) {
        try {
            return decryptInternal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("EncryptUtil", "Exception : " + e.getMessage());
        }
        return null;
    }

    private static String encryptInternal(String original) throws Exception {
        // Null or empty input yields null instead of a ciphertext.
        if (original == null || original.length() == 0) {
            return null;
        }

        final String separator = cipher.getSeparator();
        // NO_WRAP keeps each field on one line, and NO_PADDING drops trailing '=' characters. For
        // example, a 16-byte IV encodes to 22 characters instead of 24. The field order is
        // ciphertext, IV, salt.
        return Base64.encodeToString(cipher.encrypt(original), Base64.NO_WRAP | Base64.NO_PADDING) + separator
                + Base64.encodeToString(cipher.getIv(), Base64.NO_WRAP | Base64.NO_PADDING) + separator
                + Base64.encodeToString(cipher.getSalt(), Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String decryptInternal(String encrypted) throws Exception {
        if (encrypted == null || encrypted.length() == 0) {
            return null;
        }

        // The decrypted bytes are decoded with the cipher's own charset name.
        return new String(cipher.decrypt(encrypted), cipher.getCharsetName());
    }

}
