/*
 * Keeps no state of its own: the caller holds the three keys in an int array. reset fills the
 * array from the password, and encrypt or decrypt then advance it byte by byte. So one array must
 * see an entry's bytes in order and be reset for each entry.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.CRC32;

/**
 * Traditional PKWARE encryption (APPNOTE 6.1): three 32-bit keys updated by each plain byte.
 */
final class ZipCrypt {

    private static final int[] CRC_TABLE = new int[256];

    static {
        // Builds the byte-at-a-time table of the reflected CRC-32 that crc looks up.
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private ZipCrypt() {
    }

    /** Sets the keys from the password. */
    static void reset(byte[] password, int[] key) {
        key[0] = 0x12345678;
        key[1] = 0x23456789;
        key[2] = 0x34567890;
        // An empty password leaves the three starting keys unchanged.
        for (byte b : password) {
            update(key, b);
        }
    }

    static void encrypt(byte[] src, int srcOff, byte[] dst, int dstOff, int len, int[] key) {
        for (int i = 0; i < len; i++) {
            byte plain = src[srcOff + i];
            dst[dstOff + i] = (byte) (plain ^ streamByte(key));
            // The keys advance on the plain byte, not the encrypted one, which keeps encrypt and
            // decrypt in step.
            update(key, plain);
        }
    }

    static void decrypt(byte[] src, int srcOff, byte[] dst, int dstOff, int len, int[] key) {
        for (int i = 0; i < len; i++) {
            byte plain = (byte) (src[srcOff + i] ^ streamByte(key));
            dst[dstOff + i] = plain;
            update(key, plain);
        }
    }

    private static int streamByte(int[] key) {
        int temp = (key[2] | 2) & 0xFFFF;
        // The product can pass 2^31, but overflow only changes the high bits; bits 8 to 15, which
        // are kept here, stay exact.
        return ((temp * (temp ^ 1)) >>> 8) & 0xFF;
    }

    private static void update(int[] key, byte b) {
        key[0] = crc(key[0], b);
        key[1] = (key[1] + (key[0] & 0xFF)) * 134775813 + 1;
        key[2] = crc(key[2], (byte) (key[1] >>> 24));
    }

    private static int crc(int crc, byte b) {
        // The mask drops the sign extension of a negative byte.
        return CRC_TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
    }
}
