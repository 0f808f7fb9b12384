/*
 * Writes a ZIP archive one entry at a time. putNextEntry opens an entry and builds an output
 * chain, write calls feed data into it, and closeEntry records sizes, CRC and signatures and then
 * emits the header or descriptor. finish writes the central directory and the end record. Entry
 * data passes through optional line translation, a hashing stage that tracks CRC, length and
 * signers, progress reporting, compression, encryption and a byte counter, and then reaches the
 * archive or a temporary file. Encryption state is shared: the first strongly encrypted stream
 * derives cryptMaster, and later entries and an encrypted central directory reuse it.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.ArchiveOutputStream;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.LineTranslateOutputStream;
import com.ralrizo.archive.PKSession;
import org.bouncycastle.apache.bzip2.CBZip2OutputStream;
import com.ralrizo.dcl.ImplodeOutputStream;
import com.ralrizo.deflate.DeflateOutputStream;
import com.ralrizo.lzma.LZMAOutputStream;
import com.ralrizo.ppmd.PPMDOutputStream;
import com.ralrizo.util.BufferUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries are kept in items in the order they were opened, and only one entry is open at a time.
 * The fields named current* belong to that open entry and are cleared when it is closed or
 * cancelled.
 */
public class ZipArchiveOutputStream extends ArchiveOutputStream implements ZipArchiveOutput {
    /**
     * 1 writes the local header before the data and a descriptor after it. 2 buffers the data in a
     * temp file and writes the header once the values are final. 0 reserves header space and
     * rewrites it in place. The constructor picks 1 or 2, and an entry using cryptAlg 1 forces 1.
     */
    protected int createType;
    /**
     * Bit 1 asks for an encrypted central directory, bit 2 sets general flag 0x800 on each entry,
     * bit 4 selects temp-file buffering, and bit 8 adds header flag 1 in that mode.
     */
    protected int zipFlags;
    protected int compressMethod;
    protected int compressLevel;
    protected int lineTranslate;
    /**
     * 0 means no encryption, 1 uses ZipEncryptOutputStream, 3 uses WinZipAESOutputStream, and any
     * other value goes through CryptoMethod.
     */
    protected int cryptAlg;
    protected int cryptLen;
    /**
     * Bit 1 marks password use and bit 2 marks recipient certificates; validateEncryption
     * recomputes both before each entry.
     */
    protected int cryptFlags;
    protected byte[] password;
    protected List<X509Certificate> recipients;
    protected CryptoProvider provider;
    /**
     * Derived once from the password and recipients on the first CryptoMethod stream. It is reset
     * to null whenever the algorithm or the password changes.
     */
    protected CryptoMethod cryptMaster;
    protected short signHashAlg;
    protected CertAuthMethod centralAuthMethod;
    protected X509Certificate signCert;
    protected PrivateKey signCertKey;
    protected List<X509Certificate> signCertList;

    protected ZipOutputStream output;
    protected List<ZipArchiveEntry> items;
    protected ZipCentralEnd centralEnd;
    protected byte centralSignStatus;
    /**
     * Set by finish; after that, write, putNextEntry, closeEntry and cancelEntry all throw.
     */
    protected boolean finished;

    /**
     * Passed unchanged to every local header, descriptor and central record write.
     */
    protected int headerFlags;

    protected ZipArchiveEntry currentEntry;
    protected File currentTempFile;
    protected OutputStream currentEntryStream;
    /**
     * Counts the bytes left after compression and encryption, which become the entry's compressed
     * size.
     */
    protected CountedOutputStream currentCountStream;
    /**
     * Sees the data before compression and supplies the CRC, the uncompressed length, the detected
     * content type and the entry's signers.
     */
    protected HashOutputStream currentHashStream;
    protected RandomAccessFile file;
    /**
     * Expected entry size, set only when the caller's size is trusted; it sizes the LZMA
     * dictionary. putNextEntry passes false, so on that path it stays 0.
     */
    protected long currentMaxSize;
    /**
     * Authentication value from the most recent CryptoMethod stream. It is written as a trailing
     * record after the entry data or the directory.
     */
    protected HashMac hmac;

    public ZipArchiveOutputStream(PKSession session, OutputStream out) {
        // zipFlags 0 selects createType 1, so entries are streamed as header, data, then
        // descriptor.
        this(session, new ZipOutputStream(out), 0);
    }

    ZipArchiveOutputStream(PKSession session, ZipOutputStream out, int zipFlags) {
        createType = 1;
        this.zipFlags = 0;
        compressMethod = 8;
        compressLevel = 9;
        lineTranslate = 0;
        cryptAlg = 0;
        cryptLen = 0;
        cryptFlags = 0x00004100;
        recipients = new ArrayList<X509Certificate>();
        provider = new CryptoProvider();
        signHashAlg = (short) 0x8004;
        items = new ArrayList<ZipArchiveEntry>();
        centralEnd = new ZipCentralEnd();
        centralSignStatus = 0;
        finished = false;
        headerFlags = 0;

        if (session == null) {
            throw new NullPointerException("Session is null");
        }
        if (out == null) {
            throw new NullPointerException("Output stream is null");
        }

        this.session = session;
        this.output = out;
        this.zipFlags = zipFlags;
        // Worked cases: zipFlags 12 gives createType 2 with headerFlags 1, zipFlags 4 gives
        // createType 2 with headerFlags 0, and zipFlags 0 gives createType 1 with headerFlags 1.
        if ((zipFlags & 4) > 0) {
            createType = 2;
            if ((zipFlags & 8) > 0) {
                headerFlags |= 1;
            }
        } else {
            createType = 1;
            headerFlags |= 1;
        }
    }

    @Override
    public void write(int b) throws IOException {
        if (finished) {
            throw new ArchiveException("ZIP archive finished");
        }
        if (currentEntry == null) {
            throw new ArchiveException("Function sequence error, current entry is null");
        }
        // The size counted here is provisional; closeEntry replaces it with the hashing stage's
        // length, which counts bytes after line translation.
        currentEntryStream.write(b);
        currentEntry.size++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (finished) {
            throw new ArchiveException("ZIP archive finished");
        }
        if (currentEntry == null) {
            throw new ArchiveException("Function sequence error, current entry is null");
        }
        currentEntry.size += len;
        currentEntryStream.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // finish runs first so the central directory is written. The finally block still deletes
        // the temp file and closes the handles if finish throws. Because finished stays set and
        // the handles are nulled, a second close does no further work.
        try {
            finish();
        } finally {
            if (currentTempFile != null) {
                currentTempFile.delete();
                currentTempFile = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (file != null) {
                file.close();
                file = null;
            }
        }
    }

    public void putNextEntry(ArchiveEntry entry, String sourceName) throws IOException {
        // trustSize false means the entry's preset size never selects stored mode and never sizes
        // the LZMA dictionary.
        writeNextEntry(entry, sourceName, false);
    }

    /**
     * Closes any open entry, picks the compression and encryption for this one, and records where
     * it starts. It then writes or reserves the local header according to createType and builds
     * the stream chain that write() feeds.
     */
    private void writeNextEntry(ArchiveEntry entry, String sourceName, boolean trustSize) throws IOException {
        if (finished) {
            throw new ArchiveException("ZIP archive finished");
        }
        if (!(entry instanceof ZipArchiveEntry)) {
            throw new IllegalArgumentException("Entry must be a ZipArchiveEntry object");
        }
        ZipArchiveEntry zipEntry = (ZipArchiveEntry) entry;

        if (currentEntry != null) {
            closeEntry();
        }

        boolean bEncrypt, bCompress;
        currentMaxSize = 0;
        // Only a trusted size of zero makes the entry stored (method 0, level 0) instead of
        // compressed.
        if (trustSize) {
            currentMaxSize = zipEntry.size;
        }
        zipEntry.compressSize = 0;
        zipEntry.crc32 = 0;

        if (trustSize && currentMaxSize == 0) {
            bCompress = false;
            zipEntry.setCompressMethod(0, 0);
        } else {
            bCompress = true;
            zipEntry.setCompressMethod(compressMethod, compressLevel);
        }

        // Offset and segment are taken before any header byte goes out. The central record, the
        // in-place rewrite and the rollback in cancelEntry all rely on them.
        zipEntry.offset = output.getOffset();
        zipEntry.segment = output.getSegment();
        zipEntry.setVersionToExtract(0);

        // This must run before the checks below, because it resets cryptFlags bits 1 and 2 and may
        // raise cryptAlg to 0x6610.
        bEncrypt = validateEncryption();
        if (bEncrypt && (zipFlags & 1) > 0) {
            zipEntry.generalFlags |= 0x2000;
        }

        // Directories and entries known to be empty are never encrypted. The else branch also
        // clears flags 0x41, so a reused entry object keeps no stale encryption bits.
        if ((cryptFlags & 3) != 0
                && entry.isDirectory() == false && (!trustSize || currentMaxSize != 0)) {
            // Only general flag bit 0 is set for this algorithm. Forcing createType 1 makes the
            // sizes and CRC travel in the descriptor after the data.
            if (cryptAlg == 1) {
                zipEntry.generalFlags |= 1;
                createType = 1;
            } else if (cryptAlg == 3) {
                // The 7 bytes are: a 16-bit value 2, two letter bytes, a strength byte (128 gives
                // 1, 192 gives 2, any other length gives 3), and the real compression method. The
                // method is kept here because the header's method is replaced by 99. Example:
                // cryptLen 192 with compressMethod 8 stores strength 2 and method 8.
                byte[] extraData = new byte[7];
                BufferUtil.save16(extraData, 0, 2);
                extraData[2] = 65; //'A'
                extraData[3] = 69; //'E'
                switch (cryptLen) {
                    case 128:
                        extraData[4] = 1;
                        break;
                    case 192:
                        extraData[4] = 2;
                        break;
                    case 256:
                    default:
                        extraData[4] = 3;
                        break;
                }
                BufferUtil.save16(extraData, 5, compressMethod);
                zipEntry.addExtraField((short) 0x9901, extraData);

                zipEntry.generalFlags &= ~0x41;
                zipEntry.generalFlags |= 1;
                zipEntry.compressMethod = 99;
            } else {
                // Algorithms handled by CryptoMethod mark both flag bits 0x01 and 0x40.
                zipEntry.generalFlags |= 0x41;
            }
        } else {
            bEncrypt = false;
            zipEntry.generalFlags &= ~0x41;
        }

        if ((zipFlags & 2) > 0) {
            zipEntry.generalFlags |= 0x800;
        }

        if (progressListener != null) {
            progressListener.onProgressBegin(this, entry, 10, null, 0);
        }

        // The entry joins items before its header size is computed, so getLocalHeaderSize receives
        // its 1-based position in the list.
        items.add(zipEntry);
        int localSize = zipEntry.getLocalHeaderSize(items.size(), headerFlags);

        // size restarts at zero so the counting in write() measures only this entry.
        zipEntry.size = 0;
        // A directory gets only its local header. No data stream is opened and currentEntry stays
        // null, so write() throws until a file entry is opened.
        if (entry.isDirectory()) {
            output.setAtomic(true);
            zipEntry.writeLocal(output, headerFlags);
            output.setAtomic(false);

            if (progressListener != null) {
                progressListener.onProgressEnd(this, entry, 10, null, 0);
            }
        } else {
            switch (createType) {
                case 2: {
                    // The counted data goes to a session temp file, and closeEntry later writes
                    // the header with final values and copies the file in after it.
                    currentTempFile = session.createTempFile();
                    currentCountStream = new CountedOutputStream(new FileOutputStream(currentTempFile.getAbsolutePath()), true);
                    break;
                }
                case 0: {
                    // Writes localSize zero bytes as a placeholder that closeEntry overwrites with
                    // the real header by seeking back.
                    byte[] empty = new byte[localSize];
                    output.setAtomic(true);
                    output.write(empty, 0, empty.length);
                    output.setAtomic(false);
                    currentCountStream = new CountedOutputStream(output, false);
                    break;
                }
                case 1: {
                    // General flag bit 3 tells readers that the CRC and sizes follow the data,
                    // since they are unknown when the header is written first.
                    zipEntry.generalFlags |= 8;
                    output.setAtomic(true);
                    zipEntry.writeLocal(output, headerFlags);
                    output.setAtomic(false);
                    currentCountStream = new CountedOutputStream(output, false);
                    break;
                }
                default: {
                    throw new ArchiveException("Invalid create type: " + createType);
                }
            }

            // The chain is built from the sink outward: count, encrypt, compress, progress, hash,
            // then optional line translation. So the CRC covers the translated but uncompressed
            // data, and the count covers exactly what reaches the archive or temp file.
            OutputStream cryptStream, compressStream, progressStream;
            // Cleared so that only a CryptoMethod stream created for this entry leaves a value for
            // closeEntry to write.
            hmac = null;
            if (bEncrypt) {
                cryptStream = getCryptStream(zipEntry, currentCountStream);
            } else {
                cryptStream = currentCountStream;
            }

            if (bCompress) {
                compressStream = getCompressStream(cryptStream, compressMethod, compressLevel);
            } else {
                compressStream = cryptStream;
            }

            progressStream = getProgressOutputStream(compressStream, zipEntry, 1, sourceName, currentMaxSize);
            currentHashStream = new HashOutputStream(session, progressStream);

            // Each entry gets its own signer when both a certificate and its private key are set.
            // closeEntry completes it once all data has been hashed.
            if (signCert != null && signCertKey != null) {
                CertAuthMethod method = new CertAuthMethod(session);
                method.setHashAlgID(signHashAlg);
                method.setCertID(signCert);
                method.initSign(signCertKey);
                currentHashStream.addSignature(method);
            }

            if (lineTranslate == 0) {
                currentEntryStream = currentHashStream;
            } else {
                currentEntryStream = new LineTranslateOutputStream(currentHashStream, lineTranslate, contentType);
            }
            currentEntry = zipEntry;
        }
    }

    /**
     * Closing currentEntryStream flushes the compressor and the cipher down the chain, which is
     * why the CRC and both lengths are read only afterwards.
     */
    public void closeEntry() throws IOException {
        if (finished) {
            throw new ArchiveException("ZIP archive finished");
        }
        if (currentEntry != null) {
            currentEntryStream.close();
            // The mask keeps the low 32 bits of the CRC before it is stored as an int.
            currentEntry.crc32 = (int) (currentHashStream.getCRC32() & 0xFFFFFFFFL);
            currentEntry.size = currentHashStream.getLength();
            currentEntry.compressSize = currentCountStream.getLength();

            // contentType 1 forces the text bit of the internal attributes and 2 clears it. Any
            // other value sets the bit only when the hashing stage detected type 1, and never
            // clears it.
            switch (contentType) {
                case 1: {
                    currentEntry.internalAttrib |= 1;
                    break;
                }
                case 2: {
                    currentEntry.internalAttrib &= ~1;
                    break;
                }
                default: {
                    if (currentHashStream.getContentType() == 1) {
                        currentEntry.internalAttrib |= 1;
                    }
                    break;
                }
            }

            // The authentication record written after the data is a 4-byte marker, a 2-byte length
            // and the value. It is counted into compressSize before the header or descriptor
            // stores that size; for example, a 20-byte value adds 26.
            if (hmac != null) {
                currentEntry.compressSize += hmac.getValueSize() + 6;
            }

            // Signers can only finish now that all data has passed through. Each signature is
            // saved in form 1 as extra field 21, so it appears in the header written below and in
            // the central record.
            if (currentHashStream.signList != null) {
                for (int i = 0; i < currentHashStream.signList.length; i++) {
                    CertAuthMethod method = currentHashStream.signList[i];
                    method.sign();
                    int len = method.sizeMax(1);
                    byte[] data = new byte[len];
                    method.save(data, 0, 1);
                    currentEntry.addExtraField((short) 21, data);
                }
            }

            // In modes 2 and 0 the header is written only now, so the final sizes, CRC, attributes
            // and signature fields all appear in it.
            switch (createType) {
                case 2: {
                    output.setAtomic(true);
                    currentEntry.writeLocal(output, headerFlags);
                    output.setAtomic(false);
                    try (FileInputStream tempFile = new FileInputStream(currentTempFile)) {
                        copyStream(tempFile, output);
                    }
                    currentTempFile.delete();
                    currentTempFile = null;
                    break;
                }
                case 0: {
                    // Seeks back to the reserved space and writes the header over it.
                    // addOffset(-size) undoes the header's advance of the logical offset, and the
                    // file seeks back to where the data ended so the next entry starts there.
                    long current = output.getOffset();
                    file.seek(currentEntry.offset);
                    output.setAtomic(true);
                    int size = currentEntry.writeLocal(output, headerFlags);
                    output.addOffset(-size);
                    output.setAtomic(false);
                    file.seek(current);
                    break;
                }
                case 1: {
                    output.setAtomic(true);
                    // Streaming mode writes only the descriptor here; the header already carried
                    // general flag bit 3.
                    currentEntry.writeDataDescriptor(output, headerFlags);
                    output.setAtomic(false);
                    break;
                }
                default: {
                    throw new ArchiveException("Invalid create type: " + createType);
                }
            }

            if (hmac != null) {
                // The layout matches the six bytes added to compressSize above: marker, 16-bit
                // value length, value.
                byte[] value = hmac.getValue();
                byte[] data = new byte[value.length + 6];
                BufferUtil.save32(data, 0, 0x03014B50);
                BufferUtil.save16(data, 4, value.length);
                System.arraycopy(value, 0, data, 6, value.length);
                output.write(data);
                hmac = null;
            }
            if (progressListener != null) {
                progressListener.onProgressEnd(this, currentEntry, 10, null, 0);
            }

            currentEntry = null;
            currentEntryStream = null;
            currentHashStream = null;
            currentCountStream = null;
        }
    }

    /**
     * Discards the open entry by removing it from items, so finish writes no central record for
     * it. Temp-file mode just deletes the buffered data. Mode 0 moves the logical position and the
     * file back to the entry's offset and truncates there. In streaming mode the bytes are already
     * in the archive, so the entry is closed as usual.
     */
    void cancelEntry() throws IOException {
        if (finished) {
            throw new ArchiveException("ZIP archive finished");
        }
        if (currentEntry != null) {
            currentEntryStream.close();
            items.remove(currentEntry);
            switch (createType) {
                case 2: {
                    currentTempFile.delete();
                    currentTempFile = null;
                    break;
                }
                case 0: {
                    output.segment = currentEntry.segment;
                    output.offset = currentEntry.offset;
                    file.seek(currentEntry.offset);
                    file.setLength(currentEntry.offset);
                    break;
                }
                case 1: {
                    this.closeEntry();
                    break;
                }
                default: {
                    throw new ArchiveException("Invalid create type: " + createType);
                }
            }
            currentEntry = null;
            currentEntryStream = null;
            currentHashStream = null;
            currentCountStream = null;
        }
    }

    /**
     * Copies in 16 KiB chunks until read returns 0 or -1, then closes the input. The input is
     * closed only when the loop completes without an exception, and the method returns the byte
     * total.
     */
    protected long copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[16384];
        long total = 0;
        for (int len = input.read(buffer); len > 0; len = input.read(buffer)) {
            output.write(buffer, 0, len);
            total += len;
        }
        input.close();
        return total;
    }

    /**
     * An open entry is closed first. The finished flag makes later calls skip everything else.
     * Central records go through hashStream so the directory signature covers them, while
     * outputStream counts the bytes that actually reach the archive.
     */
    public void finish() throws IOException {
        if (currentEntry != null) {
            closeEntry();
        }

        if (finished == false) {
            finished = true;

            long startPos = output.getOffset();
            int startSegment = output.getSegment();

            int compMethod = 0;
            int compLevel;

            boolean bFNE = false;
            CountedOutputStream outputStream = new CountedOutputStream(output, false);
            HashOutputStream hashStream;

            // The directory is compressed and encrypted only when bit 1 is set and an entry
            // already derived cryptMaster. Its compression is limited to methods 0, 8 and 9, and
            // anything else falls back to 8 at level 9; for example, compressMethod 12 gives
            // method 8, level 9.
            if ((zipFlags & 1) > 0 && cryptMaster != null) {
                OutputStream cryptStream, compressStream;
                bFNE = true;

                switch (compressMethod) {
                    case 0:
                    case 8:
                    case 9: {
                        compMethod = compressMethod;
                        compLevel = compressLevel;
                        break;
                    }
                    default: {
                        compMethod = 8;
                        compLevel = 9;
                        break;
                    }
                }
                output.setAtomic(false);
                // A null entry makes getCryptStream skip the per-entry extra field and version
                // update. It still writes the IV and method record ahead of the directory and may
                // set hmac.
                cryptStream = getCryptStream(null, outputStream);
                compressStream = getCompressStream(cryptStream, compMethod, compLevel);
                hashStream = new HashOutputStream(session, compressStream, false);
            } else {
                output.setAtomic(true);
                hashStream = new HashOutputStream(session, outputStream, false);
            }

            centralAuthMethod = null;
            if (signCert != null && signCertKey != null) {
                centralAuthMethod = new CertAuthMethod(session);
                centralAuthMethod.setHashAlgID(signHashAlg);
                centralAuthMethod.setCertID(signCert);
                centralAuthMethod.initSign(signCertKey);

                hashStream.addSignature(centralAuthMethod);
            }

            byte[] recipientStore = null;
            byte[] signatureStore = null;
            boolean saveRecipients = false;
            boolean saveSignature = false;
            // The signing chain is stored only when signCertList is non-empty. The recipient chain
            // is stored only with an encrypted directory. Both are encoded as PKCS7 cert paths,
            // and an encoding failure becomes an ArchiveException.
            if (signCertList != null && signCertList.isEmpty() == false) {
                saveSignature = true;
            }
            if (bFNE && recipients != null && recipients.isEmpty() == false) {
                saveRecipients = true;
            }

            if (saveSignature || saveRecipients) {
                try {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    if (saveSignature) {
                        CertPath certPath = cf.generateCertPath(signCertList);
                        signatureStore = certPath.getEncoded("PKCS7");
                    }
                    if (saveRecipients) {
                        CertPath certPath = cf.generateCertPath(recipients);
                        recipientStore = certPath.getEncoded("PKCS7");
                    }
                } catch (CertificateException e) {
                    throw new ArchiveException(e.getMessage());
                }
            }

            // Counts the bytes handed to hashStream before compression and encryption.
            // compressSize, read later, is what reached the archive.
            long normalSize = 0;
            if (bFNE) {
                // The signer state (22), signing chain (20) and recipient chain (25) go into one
                // record ahead of the central entries, and each chain is prefixed with a 16-bit
                // value 1. The record is a 4-byte marker, a 4-byte size and the fields, and it is
                // written only when at least one field exists.
                ZipCentralExtraData extra = new ZipCentralExtraData();
                if (centralAuthMethod != null) {
                    int len = centralAuthMethod.sizeMax(1);
                    byte[] data = new byte[len];
                    centralAuthMethod.save(data, 0, 1);
                    extra.addExtraField((short) 22, data);
                }
                if (signatureStore != null) {
                    byte[] data = new byte[signatureStore.length + 2];
                    BufferUtil.save16(data, 0, 1);
                    System.arraycopy(signatureStore, 0, data, 2, signatureStore.length);
                    extra.addExtraField((short) 20, data);
                }
                if (recipientStore != null) {
                    byte[] data = new byte[recipientStore.length + 2];
                    BufferUtil.save16(data, 0, 1);
                    System.arraycopy(recipientStore, 0, data, 2, recipientStore.length);
                    extra.addExtraField((short) 25, data);
                }

                int size = extra.getSize();
                if (size > 0) {
                    byte[] data = new byte[size + 8];
                    BufferUtil.save32(data, 0, 0x08064B50);
                    BufferUtil.save32(data, 4, size);
                    extra.save(data, 8, size);
                    hashStream.write(data);
                    normalSize += data.length;
                }
            }

            final int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                ZipArchiveEntry item = items.get(i);
                // Without an encrypted directory there is no such record. The signer state and
                // signing chain are attached to the first entry's central record instead, and the
                // recipient chain is not stored.
                if (i == 0 && bFNE == false) {
                    if (centralAuthMethod != null) {
                        int len = centralAuthMethod.sizeMax(1);
                        byte[] data = new byte[len];
                        centralAuthMethod.save(data, 0, 1);
                        item.addExtraField((short) 22, data);
                    }
                    if (signatureStore != null) {
                        byte[] data = new byte[signatureStore.length + 2];
                        BufferUtil.save16(data, 0, 1);
                        System.arraycopy(signatureStore, 0, data, 2, signatureStore.length);
                        item.addExtraField((short) 20, data);
                    }
                }
                normalSize += item.writeCentral(hashStream, headerFlags);
            }
            // Closing hashStream flushes compression and encryption so outputStream's count is
            // final, and it completes the hash that the directory signature is computed over.
            hashStream.close();

            // When set, this record is written to outputStream directly, after the directory bytes
            // and outside the hash, and it is counted in compressSize.
            if (hmac != null) {
                byte[] value = hmac.getValue();
                byte[] data = new byte[value.length + 6];
                BufferUtil.save32(data, 0, 0x03014B50);
                BufferUtil.save16(data, 4, value.length);
                System.arraycopy(value, 0, data, 6, value.length);
                outputStream.write(data);
            }

            long compressSize = outputStream.getLength();
            long directorySize = compressSize;
            // The signature record (marker, 16-bit length, signer data) is added to directorySize
            // but not to compressSize; for example, len 300 adds 306 bytes.
            if (centralAuthMethod != null) {
                centralAuthMethod.sign();
                int len = centralAuthMethod.sizeMax(1);
                byte[] data = new byte[len + 6];
                BufferUtil.save32(data, 0, 0x05054B50);
                BufferUtil.save16(data, 4, len);
                centralAuthMethod.save(data, 6, 1);
                outputStream.write(data);
                directorySize += data.length;
            }

            centralEnd.currentItemCount = items.size();
            centralEnd.currentSegment = output.getSegment();
            centralEnd.totalItemCount = items.size();
            centralEnd.directorySize = directorySize;
            // startPos and startSegment were captured before any directory byte was written, so
            // they point at the first directory record.
            centralEnd.directoryOffset = startPos;
            centralEnd.directorySegment = startSegment;
            // Compression, encryption and size details go into the end record only for an
            // encrypted directory.
            if (bFNE) {
                centralEnd.compressMethod = (short) compMethod;
                centralEnd.encryptMethod = (short) cryptAlg;
                centralEnd.encryptLength = (short) cryptLen;
                centralEnd.encryptFlags = (short) cryptFlags;
                if (centralAuthMethod != null) {
                    centralEnd.hashAlg = centralAuthMethod.getHashAlgID();
                }
                centralEnd.compressSize = compressSize;
                centralEnd.normalSize = normalSize;
            }

            output.setAtomic(true);
            // The end record goes through outputStream after compressSize was read, so it is
            // counted in neither size.
            centralEnd.write(outputStream, output.getOffset());
            output.setAtomic(false);
            outputStream.flush();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Writes the directory and releases resources if the caller never closed the stream.
            this.close();
        } finally {
            super.finalize();
        }
    }

    protected OutputStream getCompressStream(OutputStream output, int method, int level) throws IOException {
        // Each method must pass allowCompress, and unknown methods throw. Method 0 returns the
        // given stream unchanged, so nothing is compressed.
        if (allowCompress(method) == false) {
            throw new ArchiveException("Compression method not licensed");
        }
        OutputStream compress;

        switch (method) {
            case 0: {
                compress = output;
                break;
            }
            case 8: {
                compress = new DeflateOutputStream(output, level, true);
                break;
            }
            case 9: {
                compress = new DeflateOutputStream(output, level, false);
                break;
            }
            case 10: {
                // the lowest bit of the level selects the implode mode
                int mode = 0;
                if ((level & 1) == 1) {
                    mode = 1;
                }
                // The level loses its lowest bit before being passed on; for example, level 5
                // gives mode 1 and value 4.
                compress = new ImplodeOutputStream(output, mode, 0xFFFE & level);
                break;
            }
            case 12: {
                compress = new CBZip2OutputStream(output, level);
                break;
            }
            case 14: {
                // The dictionary is 4096 when the size is unknown (0), 16777216 at or above 16
                // MiB, and otherwise the size rounded up to a multiple of 512. For example, 1000
                // gives 1024 and 512 stays 512.
                int dictSize = 4096;
                if (currentMaxSize >= 16777216L) {
                    dictSize = 16777216;
                } else if (currentMaxSize > 0) {
                    dictSize = (int) ((currentMaxSize / 512L) + (currentMaxSize % 512 > 0 ? 1 : 0)) * 512;
                }

                // A fixed 4-byte prefix goes to the stream before the encoder's own output.
                output.write(new byte[]{4, 65, 5, 0});
                LZMAOutputStream compressLZMA = new LZMAOutputStream(output);
                compressLZMA.SetDictionarySize(dictSize);
                compressLZMA.SetNumFastBytes(128);
                compressLZMA.SetMatchFinder(1);
                // With the end marker on, the decoder finds the end of the data without a stored
                // length.
                compressLZMA.SetEndMarkerMode(true);
                compressLZMA.SetLcLpPb(3, 0, 2);

                compress = compressLZMA;
                break;
            }
            case 98: {
                // The order comes from the level clamped to 2..16, and memory is fixed at 16. The
                // two header bytes are (order-1)|0xF0 and then its high byte, which is 0. For
                // example, level 9 writes 0xF8, 0x00 and level 0 becomes order 2 and writes 0xF1,
                // 0x00.
                int order = level;
                final int memory = 16;

                if (order < 2) {
                    order = 2;
                } else if (order > 16) {
                    order = 16;
                }

                int header = order - 1 | 0xF0;
                output.write(header & 0xFF);
                output.write(header >>> 8);
                compress = new PPMDOutputStream(output, memory, order);
                break;
            }
            default: {
                throw new ArchiveException("Invalid compression method");
            }
        }

        return compress;
    }

    /**
     * cryptAlg 0 returns the stream as is. Every other value must pass allowEncrypt, and then
     * picks the traditional, the AES-named or the CryptoMethod stream; only the last writes a
     * record before the ciphertext and sets hmac.
     */
    protected OutputStream getCryptStream(ZipArchiveEntry item, OutputStream output) throws IOException {
        OutputStream cryptStream;

        if (cryptAlg == 0) {
            cryptStream = output;
        } else {
            if (allowEncrypt(cryptAlg) == false) {
                throw new ArchiveException("Encryption method not licensed");
            }

            if (cryptAlg == 1) {
                cryptStream = new ZipEncryptOutputStream(output, item, password);
            } else if (cryptAlg == 3) {
                cryptStream = new WinZipAESOutputStream(session, output, cryptLen, password);
            } else {
                try {
                    // The 4-byte array is reused: first its 2 bytes hold the IV length, later all
                    // 4 hold the method record length.
                    byte[] data = new byte[4];
                    byte[] iv = provider.getRandom(16);

                    BufferUtil.save16(data, 0, iv.length);
                    // Before the ciphertext the code writes a 2-byte IV length (16), the IV, a
                    // 4-byte record length and the method record without its trailing verify
                    // bytes.
                    output.write(data, 0, 2);
                    output.write(iv);

                    // The master is built only once and is reused by every later entry and by the
                    // directory until the algorithm or password is changed.
                    if (cryptMaster == null) {
                        int myCryptFlags = cryptFlags;

                        // Password and certificate bits are dropped when not licensed, and with
                        // neither left the method throws. 0x4000 survives only when certificates
                        // are used; for example, 0x4101 (password only) becomes 0x0101.
                        if (!allowEncryptPassword())
                            myCryptFlags &= ~1;
                        if (!allowEncryptCertificate())
                            myCryptFlags &= ~2;
                        if ((myCryptFlags & 3) == 0)
                            throw new ArchiveException("Encryption method not licensed");

                        if ((myCryptFlags & 2) != 2)
                            myCryptFlags &= ~0x4000;

                        cryptMaster = new CryptoMethod(session, provider);
                        cryptMaster.init(myCryptFlags, cryptAlg, cryptLen);
                        cryptMaster.recipientCerts = recipients;
                        cryptMaster.deriveKey(password);
                    }

                    // Every stream calls adjustKey on the shared master with its own fresh IV.
                    CryptoMethod method = cryptMaster.adjustKey(true, iv);
                    cryptStream = method.getEncryptStream(output, iv);

                    byte[] methodData = new byte[method.sizeMax(3)];
                    method.save(methodData, 0, 3);

                    BufferUtil.save32(data, 0, methodData.length);
                    output.write(data, 0, 4);
                    // The length field holds the full record size, but the verify bytes are left
                    // out here and sent through the cipher below instead.
                    output.write(methodData, 0, methodData.length - method.verify.length);

                    // For an entry, the record in form 2 becomes extra field 23, and the version
                    // to extract is raised to what cryptMaster requires.
                    if(item != null) {
                        byte[] centralData = new byte[method.sizeMax(2)];
                        method.save(centralData, 0, 2);

                        item.addExtraField((short) 23, centralData);
                        item.setVersionToExtract(cryptMaster.getVersionToExtract());
                    }

                    cryptStream.write(method.verify);
                    // Kept so that closeEntry or finish can write the authentication record after
                    // the encrypted bytes.
                    hmac = method.hmac;
                } catch (GeneralSecurityException e) {
                    throw new ArchiveException(e.getMessage());
                }
            }
        }

        return cryptStream;
    }

    /**
     * Returns whether anything is to be encrypted. For example, a password with cryptAlg 1 and
     * zipFlags 0 sets bit 1 and keeps algorithm 1. The same with zipFlags bit 1 raises cryptAlg to
     * 0x6610. With no password and no recipients it returns false.
     */
    protected boolean validateEncryption() {
        boolean bEncrypt = false;
        boolean bNeedStrong = false;

        // The password and recipient bits are rebuilt from scratch so they reflect the current
        // settings.
        cryptFlags &= ~3;
        if (password != null) {
            bEncrypt = true;
            cryptFlags |= 1;
            if (cryptAlg == 0) {
                cryptAlg = 0x6610;
            }
        }
        if (recipients.isEmpty() == false) {
            bEncrypt = true;
            bNeedStrong = true;
            cryptFlags |= 2;
        }
        if ((zipFlags & 1) > 0) {
            if (bEncrypt == false) {
                // Directory encryption is dropped for the rest of the archive when nothing is
                // encrypted.
                zipFlags &= ~1;
            } else {
                bNeedStrong = true;
            }
        }

        if (bNeedStrong) {
            // Recipients and directory encryption need a CryptoMethod algorithm, so 0 and 1 are
            // raised to 0x6610 while 3 is kept.
            if (cryptAlg == 0 || cryptAlg == 1) {
                cryptAlg = 0x6610;
            }
        }

        return bEncrypt;
    }

    public void setCryptAlgorithm(int cryptAlg) {
        setCryptAlgorithm(cryptAlg, 0);
    }

    /**
     * Calls are ignored once directory encryption is on and cryptMaster exists, so the key already
     * derived stays in use. Fixed-size algorithms force their length, algorithm 3 turns any length
     * other than 128, 192 or 256 into 256 (for example, (3, 100) gives 256), and unknown values
     * throw.
     */
    public void setCryptAlgorithm(int cryptAlg, int cryptLen) {
        if ((zipFlags & 1) <= 0 || cryptMaster == null) {
            switch (cryptAlg) {
                case 0: {
                    cryptLen = 0;
                    break;
                }
                case 1: {
                    cryptLen = 96;
                    break;
                }
                case 3: {
                    if (cryptLen != 128 &&
                            cryptLen != 192 &&
                            cryptLen != 256) {
                        cryptLen = 256;
                    }
                    break;
                }
                case 0x6705:
                case 0x6706: {
                    cryptLen = 128;
                    break;
                }
                case 0x6603: {
                    cryptLen = 168;
                    break;
                }
                case 0x660E: {
                    cryptLen = 128;
                    break;
                }
                case 0x660F: {
                    cryptLen = 192;
                    break;
                }
                case 0x6610: {
                    cryptLen = 256;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Encryption algorithm not supported: " + cryptAlg);
                }
            }
            this.cryptAlg = cryptAlg;
            this.cryptLen = cryptLen;
            // Clearing the master makes the next CryptoMethod stream derive a new one with the new
            // settings.
            cryptMaster = null;
        }
    }

    public void setPassword(byte[] password) {
        // The same guard as setCryptAlgorithm; an accepted password clears cryptMaster so the key
        // is derived again.
        if ((zipFlags & 1) <= 0 || cryptMaster == null) {
            this.password = password;
            cryptMaster = null;
        }
    }

    @Override
    public ZipArchiveEntry createArchiveEntry(File file, String entryName) throws IOException {
        String name;
        if (entryName != null) {
            name = entryName;
        } else if (file != null) {
            if (pathStore == 0 || pathStore == 2) {
                name = file.getName();
            } else if (pathStore == 1) {
                String fullPath = file.getAbsolutePath();
                if (relativePath != null && fullPath.regionMatches(session.ignoreCase, 0, relativePath, 0, relativePathLen + 1)) {
                    name = fullPath.substring(relativePathLen + 1);
                } else {
                    name = fullPath;
                }
            } else {
                name = file.getAbsolutePath();
            }
        } else {
            throw new IllegalArgumentException("file and entry name are both null");
        }

        ZipArchiveEntry entry = new ZipArchiveEntry(name, file);
        // Every entry gets Unix mode 0666. Files get attribute 128 and directories 16, and a path
        // that is neither raises FileNotFoundException.
        entry.setUnixMode(0666);
        if (file != null) {
            if (file.isFile()) {
                entry.setAttributes(128);
            } else if (file.isDirectory()) {
                entry.setAttributes(16);
            } else {
                throw new FileNotFoundException(file.getPath());
            }
        }
        return entry;
    }

    /**
     * Data is copied through this stream's own write, and copyStream closes the input. On an
     * IOException the entry is cancelled before rethrowing, so closeEntry runs only after a
     * complete copy.
     */
    public void addEntry(ArchiveEntry entry, InputStream input) throws IOException {
        putNextEntry(entry, null);
        try {
            copyStream(input, this);
        } catch (IOException e) {
            cancelEntry();
            throw e;
        }
        closeEntry();
    }
}
