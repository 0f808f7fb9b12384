/*
 * Exercises the archive library piece by piece: the WinZip AES and traditional ZipCrypt round
 * trips, Deflate and LZMA streams, parsing of local headers and central extra data from a stream
 * that gives one byte per read, saving and loading a signature record, finding split segments and
 * naming a Java cipher. One repeated sentence serves as input throughout; write pushes it through
 * an output stream and readAll drains an input stream. readmeExample runs the library's usage
 * example to show that PKSession still refuses bad licence keys.
 */
package com.ralrizo.archive.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.PKSession;
import com.ralrizo.deflate.DeflateOutputStream;
import com.ralrizo.deflate.InflateInputStream;
import com.ralrizo.lzma.LZMAInputStream;
import com.ralrizo.lzma.LZMAOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;

public class ArchiveTest {
    /**
     * The 45-byte sentence repeated 200 times gives 9000 bytes, repetitive enough that Deflate can
     * shrink it below a tenth.
     */
    private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog. ".repeat(200).getBytes(StandardCharsets.UTF_8);
    private static final byte[] PASSWORD = "s3cret".getBytes(StandardCharsets.UTF_8);

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        // The loop stops on the first read that returns 0 or -1. With a 1000-byte buffer, the
        // 9000-byte text takes at least nine reads.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] write(OutputStream stream, ByteArrayOutputStream target) throws IOException {
        stream.write(TEXT, 0, TEXT.length);
        // The stream is closed before the bytes are taken, so anything it writes on close, such as
        // a trailer, is included.
        stream.close();
        return target.toByteArray();
    }

    /** The README's library example: without a licence key it stops at the licence check. */
    private static void readmeExample(String licenseKey, File folder) throws IOException {
        PKSession session = new PKSession(licenseKey);
        File archive = new File(folder, "notes.zip");
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(session, new FileOutputStream(archive))) {
            zip.setPassword("s3cret".getBytes(StandardCharsets.UTF_8));
            zip.setCryptAlgorithm(3, 256);
            zip.addEntry(zip.createArchiveEntry(new File(folder, "notes.txt"), "notes.txt"), new ByteArrayInputStream(TEXT));
        }
        ZipFile zip = new ZipFile(session);
        zip.setPasswordListener((file, entry, attempt, max) -> "s3cret".getBytes(StandardCharsets.UTF_8));
        zip.open(archive);
        readAll(zip.getInputStream(zip.getEntry("notes.txt"), "notes.txt"));
    }

    @Test
    public void theLicenceCheckStaysInForce() throws IOException {
        // Both an empty key and a 60-character key of one letter must be refused. If readmeExample
        // returns, fail runs and the test breaks.
        for (String key : new String[]{"", "A".repeat(60)}) {
            try {
                readmeExample(key, new File(System.getProperty("java.io.tmpdir")));
                fail("accepted " + key);
            } catch (ArchiveException expected) {
                // Only an ArchiveException whose message starts with this text counts. Any other
                // IOException escapes and fails the test.
                assertTrue(expected.getMessage().startsWith("Invalid license key"));
            }
        }
    }

    private static ZipArchiveEntry aesEntry(long compressSize) {
        ZipArchiveEntry entry = new ZipArchiveEntry();
        // Extra field 0x9901 is the WinZip AES record, little-endian: vendor version 2, vendor ID
        // AE, strength 3 and actual compression method 8.
        entry.addExtraField((short) 0x9901, new byte[]{2, 0, 'A', 'E', 3, 8, 0});
        entry.compressSize = compressSize;
        return entry;
    }

    @Test
    public void winZipAesChecksThePasswordAndTheAuthenticationCode() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        byte[] encrypted = write(new WinZipAESOutputStream(null, target, 256, PASSWORD), target);
        // For 256-bit keys the stream writes a 16-byte salt and a 2-byte password check before the
        // data and a 10-byte authentication code after it. Since nothing is compressed, 9000 bytes
        // of text give 9028.
        assertEquals(16 + 2 + TEXT.length + 10, encrypted.length);

        WinZipAESInputStream in = new WinZipAESInputStream(null, new ByteArrayInputStream(encrypted), aesEntry(encrypted.length));
        // initialize returns false for a wrong password, and the same stream then accepts the
        // right one on a second call.
        assertFalse(in.initialize("wrong".getBytes(StandardCharsets.UTF_8)));
        assertTrue(in.initialize(PASSWORD));
        assertArrayEquals(TEXT, readAll(in));
        assertTrue(in.isHMACValid());

        // Byte 100 lies past the 18-byte salt and check, inside the data. Flipping one of its bits
        // leaves the password check passing but changes the decrypted text and invalidates the
        // authentication code.
        encrypted[100] ^= 1;
        WinZipAESInputStream tampered = new WinZipAESInputStream(null, new ByteArrayInputStream(encrypted), aesEntry(encrypted.length));
        assertTrue(tampered.initialize(PASSWORD));
        assertFalse(Arrays.equals(TEXT, readAll(tampered)));
        assertFalse(tampered.isHMACValid());
    }

    @Test
    public void traditionalZipCryptDecryptsWhatItEncrypts() {
        // The three ints hold the cipher state. The test resets them from the password before each
        // pass, so decryption starts from the same keys that encryption did.
        int[] key = new int[3];
        ZipCrypt.reset(PASSWORD, key);
        byte[] encrypted = new byte[TEXT.length];
        ZipCrypt.encrypt(TEXT, 0, encrypted, 0, TEXT.length, key);
        assertFalse(Arrays.equals(TEXT, encrypted));

        ZipCrypt.reset(PASSWORD, key);
        byte[] decrypted = new byte[TEXT.length];
        ZipCrypt.decrypt(encrypted, 0, decrypted, 0, TEXT.length, key);
        assertArrayEquals(TEXT, decrypted);
    }

    @Test
    public void deflateAndLzmaEntriesReadBack() throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] deflate = write(new DeflateOutputStream(deflated, 9, true), deflated);
        // Level 9 must bring the 9000-byte text under 900 bytes.
        assertTrue(deflate.length < TEXT.length / 10);
        assertArrayEquals(TEXT, readAll(new InflateInputStream(new ByteArrayInputStream(deflate), true)));

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        LZMAOutputStream lzma = new LZMAOutputStream(packed);
        // The dictionary spans the whole text, and lc 3, lp 0, pb 2 are the usual LZMA settings.
        // With the end marker written, the reader is given -1 instead of an uncompressed size.
        lzma.SetDictionarySize(TEXT.length);
        lzma.SetEndMarkerMode(true);
        lzma.SetLcLpPb(3, 0, 2);
        byte[] data = write(lzma, packed);
        assertArrayEquals(TEXT, readAll(new LZMAInputStream(new ByteArrayInputStream(data), -1)));
    }

    @Test(expected = ArchiveException.class)
    public void deflate64OutputIsRefused() throws IOException {
        // The only difference from the working stream above is the false flag, and here
        // construction alone must throw ArchiveException.
        new DeflateOutputStream(new ByteArrayOutputStream(), 6, false);
    }
    /** Gives one byte a read, as a network stream may. */
    private static InputStream trickle(ByteBuffer data) {
        return new FilterInputStream(new ByteArrayInputStream(data.array())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Capping len at 1 makes every read return at most one byte, so the code under
                // test must keep reading until it has all it asked for.
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void headersAndExtraDataAreReadWholeFromAStreamThatGivesFewBytesARead() throws IOException {
        // Builds a 30-byte local header with version 51, flag 1, method 99, compressed size 28,
        // uncompressed size 0, name length 5 and extra length 11. It then appends the name and the
        // 11-byte AES field, 46 bytes in all; the entry must report method 8 from the AES field,
        // not 99.
        ByteBuffer local = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN).putInt(0x04034b50).putShort((short) 51)
                .putShort((short) 1).putShort((short) 99).putInt(0).putInt(0).putInt(28).putInt(0).putShort((short) 5).putShort((short) 11)
                .put("a.txt".getBytes(StandardCharsets.UTF_8)).putShort((short) 0x9901).putShort((short) 7).put(new byte[]{2, 0, 'A', 'E', 3, 8, 0});
        ZipArchiveEntry entry = new ZipArchiveEntry();
        assertEquals(46, entry.readLocal(trickle(local)));
        assertEquals("a.txt", entry.getName());
        assertEquals(8, entry.getCompressMethod());

        ZipCentralExtraData central = new ZipCentralExtraData();
        // Nine bytes: a short ID of 20, an int of 3, then three data bytes, read one byte at a
        // time.
        central.read(trickle(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 20).putInt(3).put(new byte[]{1, 2, 3})), 9);
        assertEquals(20, central.getExtraField(0).getID());
    }

    @Test
    public void aSignatureEntryReadsBackWithItsEvidence() throws IOException {
        CertAuthMethod saved = new CertAuthMethod(null);
        saved.version = 2;
        saved.certID = new CertID();
        saved.certID.issuer = new byte[]{1, 2, 3};
        saved.certID.serial = new byte[]{4, 5};
        saved.signData = new byte[]{6, 7, 8};
        saved.evidenceType = 3;
        saved.evidence = new byte[]{9, 10};
        // The buffer is sized by sizeMax, and load must report consuming exactly that many bytes,
        // so the maximum and the written size agree for this record.
        byte[] data = new byte[saved.sizeMax(0)];
        saved.save(data, 0, 0);

        CertAuthMethod loaded = new CertAuthMethod(null);
        assertEquals(data.length, loaded.load(data, 0, 0));
        assertEquals(3, loaded.evidenceType);
        assertArrayEquals(saved.evidence, loaded.evidence);
    }

    @Test
    public void splitSegmentsWithNumberExtensionsAreFound() throws IOException {
        File folder = Files.createTempDirectory("split").toFile();
        File last = new File(folder, "a.zip");
        File first = new File(folder, "a.001");
        // Both files are empty because only their names matter: segment 0 of a split set whose
        // last part is a.zip must resolve to a.001.
        assertTrue(last.createNewFile() && first.createNewFile());
        assertEquals(first.getCanonicalFile(), new ZipSplitInputStream(last, null, 1).findSegment(0).getCanonicalFile());
    }

    @Test
    public void rc2EntriesNameTheirJavaCipher() throws Exception {
        // Passes only if the name returned for ID 0x6602 forms a transformation that
        // Cipher.getInstance accepts; an unknown name makes it throw.
        Cipher.getInstance(CryptoAlg.getJavaName((short) 0x6602) + "/CBC/PKCS5Padding");
    }
}
