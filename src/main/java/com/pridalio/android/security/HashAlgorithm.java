/*
 * Wraps one MessageDigest and writes each digest byte as two lower-case hex digits; md5 is the
 * only factory.
 */
package com.pridalio.android.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest whose hash of a text is given in lower-case hex.
 */
public class HashAlgorithm {

    private final MessageDigest digest;

    private HashAlgorithm(String algorithm) throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance(algorithm);
    }

    public static HashAlgorithm md5() throws NoSuchAlgorithmException {
        return new HashAlgorithm("MD5");
    }

    /**
     * synchronized because the shared MessageDigest keeps state while it hashes; digest() resets
     * it, so each call starts clean.
     */
    public synchronized String hash(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
