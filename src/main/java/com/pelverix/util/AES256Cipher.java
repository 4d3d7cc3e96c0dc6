/*
 * Encrypts UTF-8 text with AES under a key derived from a key string and returns Base64 text.
 */
package com.pelverix.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5Padding with a zero IV; the 256-bit key is the SHA-256 of the key text, and the
 * result is Base64 without line breaks.
 */
public class AES256Cipher {

    /**
     * 16 bytes is the AES block size that CBC needs for its IV; because it is fixed, the same text
     * and key always give the same output.
     */
    private static final byte[] IV = new byte[16];

    public static String encrypt(String text, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
