/*
 * Derives a 32-byte AES key by hashing the key string with SHA-256, so a key string of any length
 * gives a valid AES-256 key. encrypt draws a fresh IV on each call and puts it before the CBC
 * output; decrypt splits the decoded bytes at the same offset, so both sides must agree on
 * IV_LENGTH and this layout.
 */
package com.solroza.wifipassword;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a short text (the pass code) with AES, the key being the SHA-256 of the given key
 * string (the callers pass the package name). The result is Base64 text: a random IV followed by
 * the cipher text. A failure gives null.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Equals the AES block size, as CBC requires of its IV.
     */
    private static final int IV_LENGTH = 16;

    public String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf both copies the IV and grows the array; e.g. a 4-byte code pads to one
            // 16-byte block, giving 32 bytes in all and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String text, String key) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // Malformed Base64 throws IllegalArgumentException and a wrong key usually fails on
            // padding; both are caught below, so any bad input yields null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH))
                    .doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
