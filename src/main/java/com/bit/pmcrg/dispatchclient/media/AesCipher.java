/*
 * Decrypts media payloads and Base64-encodes byte ranges. Each decrypt call builds its own cipher
 * from the seed, so calls share no state and need no locking.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Media payload helpers. Decryption is AES in counter mode with a key derived from the seed, so
 * the output is as long as the input.
 */
public class AesCipher {

    public static byte[] decrypt(String seed, byte[] data, int length) throws GeneralSecurityException {
        return cipher(seed).doFinal(data, 0, length);
    }

    /**
     * Writes length bytes into out starting at outOffset and returns the count written, which in
     * counter mode equals length. The out array must have that much room.
     */
    public static int decryptTo(String seed, byte[] in, int inOffset, byte[] out, int outOffset, int length)
            throws GeneralSecurityException {
        return cipher(seed).doFinal(in, inOffset, length, out, outOffset);
    }

    public static String encodeBase64(byte[] data, int offset, int length) {
        return Base64.encodeToString(data, offset, length, Base64.DEFAULT);
    }

    /**
     * The key is the first 16 bytes of the SHA-256 digest of the seed's bytes in the platform
     * default charset, giving AES-128. The same seed always gives the same key.
     */
    private static Cipher cipher(String seed) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes()), 16);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
