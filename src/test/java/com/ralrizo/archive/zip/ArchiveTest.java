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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ArchiveTest {
    private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog. ".repeat(200).getBytes(StandardCharsets.UTF_8);
    private static final byte[] PASSWORD = "s3cret".getBytes(StandardCharsets.UTF_8);

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] write(OutputStream stream, ByteArrayOutputStream target) throws IOException {
        stream.write(TEXT, 0, TEXT.length);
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
        for (String key : new String[]{"", "A".repeat(60)}) {
            try {
                readmeExample(key, new File(System.getProperty("java.io.tmpdir")));
                fail("accepted " + key);
            } catch (ArchiveException expected) {
                assertTrue(expected.getMessage().startsWith("Invalid license key"));
            }
        }
    }

    private static ZipArchiveEntry aesEntry(long compressSize) {
        ZipArchiveEntry entry = new ZipArchiveEntry();
        entry.addExtraField((short) 0x9901, new byte[]{2, 0, 'A', 'E', 3, 8, 0});
        entry.compressSize = compressSize;
        return entry;
    }

    @Test
    public void winZipAesChecksThePasswordAndTheAuthenticationCode() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        byte[] encrypted = write(new WinZipAESOutputStream(null, target, 256, PASSWORD), target);
        assertEquals(16 + 2 + TEXT.length + 10, encrypted.length);

        WinZipAESInputStream in = new WinZipAESInputStream(null, new ByteArrayInputStream(encrypted), aesEntry(encrypted.length));
        assertFalse(in.initialize("wrong".getBytes(StandardCharsets.UTF_8)));
        assertTrue(in.initialize(PASSWORD));
        assertArrayEquals(TEXT, readAll(in));
        assertTrue(in.isHMACValid());

        encrypted[100] ^= 1;
        WinZipAESInputStream tampered = new WinZipAESInputStream(null, new ByteArrayInputStream(encrypted), aesEntry(encrypted.length));
        assertTrue(tampered.initialize(PASSWORD));
        assertFalse(Arrays.equals(TEXT, readAll(tampered)));
        assertFalse(tampered.isHMACValid());
    }

    @Test
    public void traditionalZipCryptDecryptsWhatItEncrypts() {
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
        assertTrue(deflate.length < TEXT.length / 10);
        assertArrayEquals(TEXT, readAll(new InflateInputStream(new ByteArrayInputStream(deflate), true)));

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        LZMAOutputStream lzma = new LZMAOutputStream(packed);
        lzma.SetDictionarySize(TEXT.length);
        lzma.SetEndMarkerMode(true);
        lzma.SetLcLpPb(3, 0, 2);
        byte[] data = write(lzma, packed);
        assertArrayEquals(TEXT, readAll(new LZMAInputStream(new ByteArrayInputStream(data), -1)));
    }

    @Test(expected = ArchiveException.class)
    public void deflate64OutputIsRefused() throws IOException {
        new DeflateOutputStream(new ByteArrayOutputStream(), 6, false);
    }
}
