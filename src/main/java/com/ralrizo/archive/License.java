/*
 * Parses and validates a 60-character licence key, and then answers whether operations are
 * permitted. The key is Base64-decoded to 45 bytes and its per-group byte shuffle is undone. The
 * result is checked against a CRC stored in its last four bytes. A 20-byte field is then
 * XOR-unmasked and read into a product ID, platform flags and four 32-bit permission masks,
 * followed by general flags and an optional expiry date. The allow methods test single bits of
 * either the zip-create or the zip-extract mask, chosen by their create argument.
 */
package com.ralrizo.archive;

import org.bouncycastle.util.encoders.Base64;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.DateUtil;

import java.io.UnsupportedEncodingException;

final class License {

    /**
     * Bits 8-15 must equal 0x03 and bits 0-7 must equal 0x20, or the constructor throws.
     */
    protected short m_productID;
    protected short m_platformFlags;
    protected int m_zipCreateFlags;
    protected int m_zipExtractFlags;
    protected int m_archiveCreateFlags;
    protected int m_archiveExtractFlags;
    protected int m_generalFlags;
    /**
     * Read from offset 37 only when bit 0 of m_generalFlags is set; otherwise it keeps its default
     * of 0.
     */
    protected long m_killDate;

    License(String szText) throws ArchiveException {

        // Sixty Base64 characters decode to 45 bytes only when there is no padding, so this check
        // and the 45-byte check below together reject any other shape.
        if (szText.length() != 60) {
            throw new ArchiveException("Invalid license key size: " + szText.length());
        }
        byte[] bytes;
        try {
            bytes = szText.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new ArchiveException("Unable to convert license key to ASCII");
        }

        byte[] data = Base64.decode(bytes);
        if (data.length != 45) {
            throw new ArchiveException("Invalid license key");
        }

        // The shuffle is undone first because the checksum and every field are laid out in
        // unshuffled order; 45 is a multiple of 5, so all nine groups are restored.
        scramblePosition(false, data, 0, data.length);

        CRC32 crc32 = new CRC32();
        // The checksum covers bytes 0-40, and the expected value sits in bytes 41-44; the int cast
        // below keeps the low 32 bits for the comparison.
        crc32.update(data, 0, data.length - 4);

        int value1 = BufferUtil.load32(data, 41);
        int value2 = (int) crc32.getValue();
        if (value1 != value2) {
            throw new ArchiveException("Invalid license key");
        }

        // This runs after the CRC check, so the stored CRC is over the still-masked bytes. Bytes
        // 13-32 span the product ID through the archive-extract mask, and the seed byte 0 lies
        // outside that range and is left unchanged.
        scramble2(data, 13, 20, data[0]);

        m_productID = BufferUtil.load16(data, 13);
        m_platformFlags = BufferUtil.load16(data, 15);
        m_zipCreateFlags = BufferUtil.load32(data, 17);
        m_zipExtractFlags = BufferUtil.load32(data, 21);
        m_archiveCreateFlags = BufferUtil.load32(data, 25);
        m_archiveExtractFlags = BufferUtil.load32(data, 29);

        if ((m_productID & 0XFF00) != 0X0300) {
            throw new ArchiveException("Invalid license key, wrong product");
        }

        if ((m_productID & 0XFF) != 0X20) {
            throw new ArchiveException("Invalid license key, wrong version");
        }

        // Bytes 33-40 are read without the XOR pass.
        m_generalFlags = BufferUtil.load32(data, 33);
        if ((m_generalFlags & 1) > 0) {

            // load16 yields a short widened to long; shifting it left by 16 gives dosToJavaTime a
            // value whose low 16 bits are zero.
            m_killDate = BufferUtil.load16(data, 37);

            long killDate = DateUtil.dosToJavaTime(m_killDate << 16);
            long current = System.currentTimeMillis();
            if (current > killDate) {
                throw new ArchiveException("License key is expired");
            }
        }
    }

    /**
     * XORs each byte with i*k + seed, where k cycles through 7, 1, 11, 3, 5 according to i % 5;
     * the compound ^= keeps only the low 8 bits. XOR with the same value undoes itself, so one
     * call both masks and unmasks. For example, with seed 3 and i = 7, i % 5 is 2, so 7*11+3 = 80
     * is XORed into buffer[off+7].
     */
    private static void scramble2(byte[] buffer, int off, int len, byte seed) {

        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                buffer[off + i] ^= i * 7 + seed;
                break;
            case 1:
                buffer[off + i] ^= seed + i;
                break;
            case 2:
                buffer[off + i] ^= i * 11 + seed;
                break;
            case 3:
                buffer[off + i] ^= i * 3 + seed;
                break;
            case 4:
                buffer[off + i] ^= i * 5 + seed;
                break;
            }
        }
    }

    /**
     * Permutes each 5-byte group through a temporary copy. With save=false, source positions 0-4
     * go to 2, 0, 4, 1, 3, and save=true applies the inverse; for example, ABCDE unshuffles to
     * BDAEC. A len that is not a multiple of 5 leaves the buffer unchanged.
     */
    private static void scramblePosition(boolean save, byte[] buffer, int off, int len) {

        byte[] temp = new byte[len];

        if (len % 5 == 0) {
            for (int i = 0; i < len; i += 5) {
                if (save) {
                    temp[i + 0] = buffer[off + i + 2];
                    temp[i + 1] = buffer[off + i + 0];
                    temp[i + 2] = buffer[off + i + 4];
                    temp[i + 3] = buffer[off + i + 1];
                    temp[i + 4] = buffer[off + i + 3];
                } else {
                    temp[i + 2] = buffer[off + i + 0];
                    temp[i + 0] = buffer[off + i + 1];
                    temp[i + 4] = buffer[off + i + 2];
                    temp[i + 1] = buffer[off + i + 3];
                    temp[i + 3] = buffer[off + i + 4];
                }
            }
            System.arraycopy(temp, 0, buffer, off, len);
        }
    }

    /**
     * Selects the zip-create or zip-extract mask, then maps each method number to one bit. Methods
     * 0, 16 and 97 are allowed whatever the mask holds, and any unlisted number is refused. For
     * example, method 12 with a mask of 0x09 is allowed because bit 0x08 is set.
     */
    public boolean allowCompressMethod(boolean create, int method) {

        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        } else {
            flags = m_zipExtractFlags;
        }

        boolean ret;
        switch (method) {
        case 0:
            ret = true;
            break;
        case 8:
            if ((flags & 0x00000001) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        case 9:
            if ((flags & 0x00000002) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        case 10:
            if ((flags & 0x00000004) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        case 12:
            if ((flags & 0x00000008) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        case 14:
            if ((flags & 0x00000040) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        case 16:
        case 97:
            ret = true;
            break;
        case 98:
            if ((flags & 0x00000020) > 0) {
                ret = true;
                break;
            }
            ret = false;
            break;
        default:
            ret = false;
            break;
        }
        return ret;

    }

    /**
     * Uses the same mask selection as allowCompressMethod, and method 0 is always allowed. Methods
     * 2, 3, 26126, 26127 and 26128 share bit 0x2000, and 26115 and 26121 share 0x400. A number
     * with no case leaves ret false.
     */
    public boolean allowEncryptMethod(boolean create, int method) {

        boolean ret = false;
        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        } else {
            flags = m_zipExtractFlags;
        }

        switch (method) {
        case 0:
            ret = true;
            break;
        case 1:
            if ((flags & 0x00000100) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26113:
            if ((flags & 0x00000200) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26114:
            if ((flags & 0x00000800) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26115:
        case 26121:
            if ((flags & 0x00000400) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 2:
        case 3:
        case 26126:
        case 26127:
        case 26128:
            if ((flags & 0x00002000) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26373:
            if ((0x00200000 & flags) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26374:
            if ((0x00100000 & flags) > 0)
                ret = true;
            else
                ret = false;
            break;
        case 26625:
            if ((flags & 0x00001000) > 0)
                ret = true;
            else
                ret = false;
            break;
        }

        return ret;
    }

    /**
     * Only bit 0x4000 of the selected mask decides this, just as bit 0x8000 decides certificate
     * encryption below.
     */
    public boolean allowEncryptPassword(boolean create) {

        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        } else {
            flags = m_zipExtractFlags;
        }

        return ((flags & 0x00004000) > 0);

    }

    public boolean allowEncryptCertificate(boolean create) {

        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        } else {
            flags = m_zipExtractFlags;
        }

        return ((0x00008000 & flags) > 0);
    }

}
