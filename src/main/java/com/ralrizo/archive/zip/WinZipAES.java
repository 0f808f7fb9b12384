package com.ralrizo.archive.zip;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * WinZip AES encryption (AE-1/AE-2): keys from the password by PBKDF2 with HMAC-SHA1 and 1000
 * iterations, AES in counter mode with a little-endian counter from 1, and an HMAC-SHA1 of the
 * encrypted data cut to 10 bytes.
 */
class WinZipAES {

    static final int MAC_LENGTH = 10;

    final byte[] verifier = new byte[2];
    final HMac mac = new HMac(new SHA1Digest());
    private final AESEngine aes = new AESEngine();
    private final byte[] counter = new byte[16];
    private final byte[] stream = new byte[16];
    private int used = 16;

    /** The salt length for an AES key length in bits. */
    static int saltLength(int keyBits) {
        return keyBits / 16;
    }

    WinZipAES(byte[] password, byte[] salt, int keyBits) {
        int keyLength = keyBits / 8;
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
        generator.init(password, salt, 1000);
        byte[] keys = ((KeyParameter) generator.generateDerivedParameters((2 * keyLength + 2) * 8)).getKey();
        aes.init(true, new KeyParameter(keys, 0, keyLength));
        mac.init(new KeyParameter(keys, keyLength, keyLength));
        System.arraycopy(keys, 2 * keyLength, verifier, 0, 2);
    }

    /** XORs the key stream into the data. */
    void crypt(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            if (used == 16) {
                for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
                    // carry into the next byte
                }
                aes.processBlock(counter, 0, stream, 0);
                used = 0;
            }
            b[i] ^= stream[used++];
        }
    }

    byte[] macValue() {
        byte[] full = new byte[mac.getMacSize()];
        mac.doFinal(full, 0);
        byte[] result = new byte[MAC_LENGTH];
        System.arraycopy(full, 0, result, 0, MAC_LENGTH);
        return result;
    }
}
