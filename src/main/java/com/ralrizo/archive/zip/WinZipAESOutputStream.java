/*
 * Encrypts with a fresh random salt per stream. The constructor writes the salt and verifier at
 * once; each write then encrypts and authenticates a copy of the data; close appends the 10-byte
 * code. This is the order in which WinZipAESInputStream reads them back.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.PKSession;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Writes WinZip AES encrypted data: the salt and password verifier, the encrypted data and, on
 * close, the authentication code.
 */
class WinZipAESOutputStream extends FilterOutputStream {

    private final WinZipAES crypt;

    WinZipAESOutputStream(PKSession session, OutputStream out, int keyBits, byte[] password) throws IOException {
        super(out);
        // The salt length follows the key size: 256 bits gives 16 bytes, 128 bits gives 8.
        byte[] salt = new byte[WinZipAES.saltLength(keyBits)];
        new SecureRandom().nextBytes(salt);
        crypt = new WinZipAES(password, salt, keyBits);
        out.write(salt);
        out.write(crypt.verifier);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Copied because crypt XORs in place, and the caller's buffer must stay unchanged.
        byte[] data = new byte[len];
        System.arraycopy(b, off, data, 0, len);
        crypt.crypt(data, 0, len);
        // The code covers the encrypted bytes, so it is updated after crypt.
        crypt.mac.update(data, 0, len);
        out.write(data);
    }

    @Override
    public void close() throws IOException {
        out.write(crypt.macValue());
        out.close();
    }
}
