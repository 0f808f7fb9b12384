package com.ralrizo.cryptography;

import com.ralrizo.archive.PKSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password keys as the Windows CryptoAPI derives them (CryptDeriveKey with SHA-1), which PKWARE
 * strong encryption uses.
 */
public final class CAPIKey {

    private CAPIKey() {
    }

    /**
     * @param length the key length in bytes
     * @param aes whether the key is for AES, which always takes the extended derivation
     */
    public static byte[] deriveKey(PKSession session, byte[] password, int length, boolean aes) {
        byte[] hash = sha1(password);
        byte[] key = new byte[length];
        if (!aes && length <= hash.length) {
            System.arraycopy(hash, 0, key, 0, length);
            return key;
        }
        byte[] inner = new byte[64];
        byte[] outer = new byte[64];
        for (int i = 0; i < 64; i++) {
            byte h = i < hash.length ? hash[i] : 0;
            inner[i] = (byte) (0x36 ^ h);
            outer[i] = (byte) (0x5C ^ h);
        }
        byte[] derived = new byte[40];
        System.arraycopy(sha1(inner), 0, derived, 0, 20);
        System.arraycopy(sha1(outer), 0, derived, 20, 20);
        System.arraycopy(derived, 0, key, 0, length);
        return key;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
