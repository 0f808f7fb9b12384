package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.PKSession;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the WinZip AES encrypted data of an entry: initialize checks a password against the
 * verifier; the data then decrypts as it is read, and isHMACValid checks the authentication code
 * once all of it has been read.
 */
class WinZipAESInputStream extends InputStream {

    private final DataInputStream in;
    private final int keyBits;
    private final byte[] salt;
    private final byte[] verifier = new byte[2];
    private long remaining;
    private WinZipAES crypt;
    private Boolean hmacValid;

    WinZipAESInputStream(PKSession session, InputStream in, ZipArchiveEntry entry) throws IOException {
        this.in = new DataInputStream(in);
        ZipExtraField field = entry.findExtraField((short) 0x9901);
        if (field == null || field.data.length < 7) {
            throw new ArchiveException(5, "Missing WinZip AES extra field");
        }
        keyBits = 64 + 64 * field.data[4];
        salt = new byte[WinZipAES.saltLength(keyBits)];
        this.in.readFully(salt);
        this.in.readFully(verifier);
        remaining = entry.getCompressSize() - salt.length - verifier.length - WinZipAES.MAC_LENGTH;
        if (remaining < 0) {
            throw new ArchiveException(5, "Invalid WinZip AES data size");
        }
    }

    /** @return whether the password is right; the stream then decrypts with it */
    boolean initialize(byte[] password) {
        WinZipAES candidate = new WinZipAES(password, salt, keyBits);
        if (!Arrays.equals(candidate.verifier, verifier)) {
            return false;
        }
        crypt = candidate;
        return true;
    }

    /** Reads what is left of the data, then compares the stored code; a read error is invalid. */
    boolean isHMACValid() {
        if (hmacValid == null) {
            try {
                byte[] skip = new byte[4096];
                while (read(skip, 0, skip.length) > 0) {
                    // authenticate the rest of the data
                }
                byte[] stored = new byte[WinZipAES.MAC_LENGTH];
                in.readFully(stored);
                hmacValid = Arrays.equals(stored, crypt.macValue());
            } catch (IOException e) {
                hmacValid = false;
            }
        }
        return hmacValid;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int count = in.read(b, off, (int) Math.min(len, remaining));
        if (count < 0) {
            throw new ArchiveException(5, "Unexpected end of WinZip AES data");
        }
        crypt.mac.update(b, off, count);
        crypt.crypt(b, off, count);
        remaining -= count;
        return count;
    }
}
