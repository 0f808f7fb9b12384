/*
 * Reads ZIP archives. open finds the end-of-central-directory record, builds a ZipSplitInputStream
 * over the archive (which may span segments), and loadDirectory reads each central entry into a
 * name-keyed map; along the way it may decrypt or decompress the directory and collect
 * certificates and signature data. getInputStream seeks to an entry's local header and chains
 * decryption, decompression, progress, hashing and optional line translation, wrapping the result
 * in an ExtractInputStream that carries an ExtractContext. verifyExtraction is meant to run after
 * that stream has been read to its end, since it checks the HMAC, CRC and signatures through the
 * context. Methods whose keys succeed are kept in cryptMaster, so later strong-encrypted data
 * tries those keys first.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.ArchiveFile;
import com.ralrizo.archive.FileSeekInputStream;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.InputSubStream;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.LineTranslateInputStream;
import com.ralrizo.archive.PKSession;
import com.ralrizo.archive.PasswordListener;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.SplitArchiveListener;
import org.bouncycastle.apache.bzip2.CBZip2InputStream;
import com.ralrizo.dcl.ExplodeInputStream;
import com.ralrizo.deflate.InflateInputStream;
import com.ralrizo.lzma.LZMAInputStream;
import com.ralrizo.ppmd.PPMDInputStream;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.FileNameUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZipFile extends ArchiveFile implements ZipArchiveOutput {

	/**
	 * The file actually read, which may be a companion .zip rather than the file passed to open.
	 */
	protected File archiveFile;
	/**
	 * Used for certificate-based strong decryption only when it is set and the method's status
	 * allows a certificate.
	 */
	protected KeyStore keyStore;
	protected KeyStorePasswordListener keyStorePasswordListener;

	public void setPasswordListener(
			PasswordListener listener) {
		passwordListener = listener;
	}

	/**
	 * Canonical path set at the end of loadDirectory; close sets it back to null.
	 */
	protected String archiveName;
	protected ZipSplitInputStream archiveStream;
	protected PasswordListener passwordListener;
	protected SplitArchiveListener splitListener;
	/**
	 * Keyed by entry name after duplicates have been renamed, so every key is unique.
	 */
	protected HashMap<String,ZipArchiveEntry> items = new HashMap<String,ZipArchiveEntry>();
	/**
	 * Lazily built snapshot of items.values() in HashMap order; it is set to null whenever the map
	 * is refilled or cleared so that getEntry(int) rebuilds it.
	 */
	protected ZipArchiveEntry itemsArray[] = null;
	protected ZipCentralEnd centralEnd = new ZipCentralEnd();
	/**
	 * Certificates parsed from a version-1 extra field 20, either in the directory prefix or in
	 * any entry; a later store replaces an earlier one.
	 */
	protected X509Certificate certStore[];
	/**
	 * Set to 2 when signature data fails to parse or when directory verification starts, and to 1
	 * only when the directory signature verifies; close resets it to 0.
	 */
	protected byte centralSignStatus = 0;
	protected CertAuthMethod centralAuthMethod;
	protected Date evaluationDate = new Date();
	protected List<ZipCertificate> certList;
	protected CryptoProvider provider = new CryptoProvider();
	/**
	 * Methods whose key derivation produced a decrypt stream; getStrongDecryptStream tries these
	 * before asking for a password or using the key store.
	 */
	protected List<CryptoMethod> cryptMaster = new ArrayList<CryptoMethod>();
	/**
	 * Compression method and level given to new file entries by createArchiveEntry; directories
	 * always get method 0.
	 */
	protected int compressMethod = 8;
	protected int compressLevel = 9;
	protected int cryptAlg = 0;
	protected int cryptLen = 0;
	protected int cryptFlags = 16640;
	protected List<X509Certificate> recipients = new ArrayList<X509Certificate>();
	protected short signHashAlg = (short) 0x8004;

	/**
	 * Reads pass straight to the wrapped stream; it only adds the context so verifyExtraction can
	 * reach the state of this extraction.
	 */
	class ExtractInputStream extends FilterInputStream {
		private ExtractContext context;

		ExtractInputStream(
				ExtractContext context,
				InputStream in) {
			super(in);
			this.context = context;
		}
	}

	/**
	 * Filled while the stream chain is built: hmac by strong decryption, winzipDecryptStream by
	 * method 99, hashStream for CRC and signatures, and input as the raw entry data bounded to the
	 * compressed size.
	 */
	class ExtractContext {
		protected String targetName;
		protected HashInputStream hashStream;
		protected WinZipAESInputStream winzipDecryptStream;
		protected HashMac hmac;
		protected InputStream input;


		ExtractContext(String target) {
			targetName = target;
		}
	}


	// Construction

	public ZipFile(
			PKSession session) {
		// A session is required because hashing, decryption and certificate lookup all use it.
		if (session == null) {
			throw new NullPointerException("Session is null");
		}
		this.session = session;
		try {
			// The canonical current directory becomes the base for relative entry names; if it
			// cannot be resolved, the path is null and createArchiveEntry keeps full paths.
			File currentDir = new File(".");
			setRelativePath(currentDir.getCanonicalPath());
		}
		catch (Exception ex) {
			setRelativePath(null);
		}
	}


	// Open

	public boolean open(
			File file) throws IOException {
		boolean result = false;
		close();
		// 22 bytes is the smallest possible end-of-central-directory record, so a shorter file
		// returns false without throwing.
		if(file.length() >= 22L){
			// This canonical name is used as the context name and as the fallback archiveName,
			// even when the data comes from a companion .zip.
			String name = file.getCanonicalPath();
			archiveFile = file;
			SeekInputStream currentFile = new FileSeekInputStream(file);
			try {
				boolean loaded = centralEnd.load(currentFile);
				if(!loaded){
					// A self-extracting archive may have its data in a companion .zip file
					int pos = name.lastIndexOf('.');
					if(pos != -1){
						if(name.substring(pos).equalsIgnoreCase(".exe")){
							// For example, a file named setup.exe leads to a test for setup.zip in
							// the same directory.
							String testName = name.substring(0,pos) + ".zip";
							File testFile = new File(testName);
							if(testFile.isFile()){
								currentFile.close();
								currentFile = new FileSeekInputStream(testFile);
								loaded = centralEnd.load(currentFile);
								if(loaded){
									archiveFile = testFile;
								}
							}
						}
					}
				}
				if(!loaded){
					throw new ArchiveException(3, "Unable to locate ZIP central signature");
				}
			}
			finally {
				// The probe stream is always closed; directory reading uses a new
				// ZipSplitInputStream that starts at the segment recorded in the end record.
				currentFile.close();
			}
			archiveStream =
					new ZipSplitInputStream(
							archiveFile,
							splitListener,
							centralEnd.currentSegment);
			try {
				// On an IOException, close resets all state so a half-loaded directory is not left
				// behind, and then the error is rethrown.
				result = loadDirectory(name);
			}
			catch (IOException error) {
				close();
				throw error;
			}
		}
		return result;
	}

	boolean loadDirectory(
			String name)
					throws IOException {
		// The version is stored as major*10+minor, so 63 is shown as "6.3"; anything above 65 is
		// rejected before any directory bytes are read.
		if(centralEnd.versionToExtract > 65){
			String ver =
					(centralEnd.versionToExtract / 10) + "." +
					(centralEnd.versionToExtract % 10);
			throw new ArchiveException(4, "This archive requires a product compliant with ZIP APPNOTE version " + ver);
		}
		// The capacity lets totalItemCount entries fit under HashMap's default 0.75 load factor
		// without a rehash; for example, 300 items give a capacity of 401.
		items = new HashMap<String,ZipArchiveEntry>((int)(centralEnd.totalItemCount / 0.75 + 1.0));
		InputStream subStream = null;
		boolean compressCD = false;
		archiveStream.seek(
				centralEnd.directorySegment,
				centralEnd.directoryOffset);
		ExtractContext context = new ExtractContext(name);
		InputStream inputStream;
		// A plain directory is read straight from archiveStream. Otherwise it is bounded to
		// compressSize, and compressCD records this for the prefix and signature handling below.
		if(centralEnd.compressMethod == 0 &&
				centralEnd.encryptMethod == 0){
			inputStream = archiveStream;
		}
		else {
			compressCD = true;
			subStream = new BufferedInputStream(
					new InputSubStream(
							archiveStream,
							centralEnd.compressSize));
			if(centralEnd.encryptMethod == 0){
				inputStream =
						getDecompressStream(
								subStream,
								centralEnd.compressMethod,
								-1);
			}
			else {
				InputStream decryptStream;
				try {
					decryptStream = getStrongDecryptStream(
							context,
							subStream,
							null,
							centralEnd.compressSize);
				}
				catch (GeneralSecurityException ex) {
					throw new ArchiveException(5, ex.getMessage());
				}
				catch (ArchiveException ex){
					// Map password and recipient failures to a decryption failure
					if(ex.getCode() == 6 ||
							ex.getCode() == 7){
						ex.setCode(5);
					}
					throw ex;
				}
				if(decryptStream == null){
					throw new ArchiveException(5, "Unable to decrypt central directory");
				}
				inputStream =
						getDecompressStream(
								decryptStream,
								centralEnd.compressMethod,
								-1);
			}
		}
		// The hash stream does not compute a CRC here; it only feeds signature methods attached
		// later.
		InputStream bufferedStream = new BufferedInputStream(inputStream);
		HashInputStream hashStream =
				new HashInputStream(
						session,
						bufferedStream,
						false);
		// The mark lets the stream reset to the directory start once a signature method is
		// attached; reset only works while at most 32768 bytes have been read since the mark.
		hashStream.mark(32768);
		int entryIndex = 0;
		byte data[] = new byte[4];
		int len;
		// The loop ends on a short read or an unexpected signature, or, when an authentication
		// method exists, after exactly totalItemCount entries so the record that follows is left
		// unread.
		for ( ;; ) {
			// Get signature after previous entry
			len = BufferUtil.read(hashStream,data,0,4);
			if(len != 4){
				break;
			}
			int sig = BufferUtil.load32(data,0);
			if(sig == 0x08064b50){
				// The prefix record is accepted only before the first entry of a compressed or
				// encrypted directory; anywhere else its signature fails the check below and ends
				// the loop.
				if(entryIndex == 0 && compressCD){
					// Pre-entry authentication signature
					len = BufferUtil.read(hashStream,data,0,4);
					if(len != 4){
						throw new ArchiveException("Invalid central header");
					}
					int size = BufferUtil.load32(data,0);
					if(size > 0){
						ZipCentralExtraData centralExtra = new ZipCentralExtraData();
						centralExtra.read(hashStream,size);
						int count = centralExtra.getExtraFieldCount();
						for(int extIndex = 0;extIndex < count;++extIndex){
							ZipExtraField extra = centralExtra.getExtraField(extIndex);
							if(extra.getID() == 20){
								// Only store version 1 is parsed; the certificates start after the
								// 2-byte version.
								short storeVersion = BufferUtil.load16(extra.data,0);
								if(storeVersion == 1){
									InputStream storeStream =
											new ByteArrayInputStream(
													extra.data,
													2,
													extra.data.length - 2);
									try {
										CertificateFactory cf = CertificateFactory.getInstance("X.509");
										Collection<? extends Certificate> store = cf.generateCertificates(storeStream);
										certStore =
												store.toArray(new X509Certificate[store.size()]);
									}
									catch (Exception ex) {
										// Ignore and let certificate check determine status
										centralSignStatus = 2;
									}
								}
							}
							else if(extra.getID() == 22){
								try {
									centralAuthMethod = new CertAuthMethod(session);
									centralAuthMethod.load(
											extra.data,
											0,
											0);
								}
								catch (ArchiveException ex) {
									// Ignore and let certificate check determine status
									centralSignStatus = 2;
								}
							}
						}
						if(centralAuthMethod != null){
							ZipCertificate cert = findCertificate(
									centralAuthMethod.certID,
									evaluationDate);
							if(cert != null){
								centralAuthMethod.initVerify(cert.getCertificate());
							}
							hashStream.addSignature(centralAuthMethod);
							// The stream goes back to the mark and skips the prefix again: 4
							// signature bytes, 4 length bytes and size data bytes, after the
							// signature method has been attached.
							hashStream.reset();
							hashStream.skip(size + 8);
						}
					}
					// Read the signature following the authentication data
					len = BufferUtil.read(hashStream,data,0,4);
					if(len != 4){
						break;
					}
					sig = BufferUtil.load32(data,0);
				}
				// Fall through to check for central signature
			}
			if(sig != 0x02014b50){
				break;
			}
			ZipArchiveEntry entry = new ZipArchiveEntry();
			// readCentral returns the bytes it consumed after the signature, which the skip below
			// uses.
			len = entry.readCentral(hashStream, 1);
			parseItem(entry);
			// In a plain directory the authentication data sits in the first entry's extra fields,
			// which parseItem has just moved into centralAuthMethod, so the replay starts only
			// after that entry.
			if(entryIndex == 0 && !compressCD && centralAuthMethod != null){
				// TOC prefix authentication code
				ZipCertificate cert = findCertificate(
						centralAuthMethod.certID,
						evaluationDate);
				if(cert != null){
					centralAuthMethod.initVerify(cert.getCertificate());
				}
				hashStream.addSignature(centralAuthMethod);
				hashStream.reset();
				// len plus the 4 signature bytes puts the stream back just past the first entry.
				hashStream.skip(len + 4);
			}
			String entryName = entry.name;
			// Duplicate names are incremented until an unused name is found, and the rename is
			// reported with the original name.
			if(items.containsKey(entryName)){
				// Rename the entry
				entry.name = FileNameUtil.incrementName(entryName);
				while(items.containsKey(entry.name)){
					entry.name = FileNameUtil.incrementName(entry.name);
				}
				// Report the rename
				reportProgressResult(
						entry,
						13,
						entryName,
						0);
			}
			items.put(entry.name,entry);
			++entryIndex;
			if(centralAuthMethod != null && entryIndex == centralEnd.totalItemCount) {
				break;
			}
		}
		// Only strong decryption sets context.hmac; the expected value is the 6-byte header
		// (signature and value size) followed by the value itself, read from the bounded directory
		// stream after the entries.
		if(context.hmac != null && subStream != null){
			boolean hmacValid = false;
			byte value1[] = context.hmac.getValue();
			byte header[] = new byte[6];
			len = BufferUtil.read(subStream,header,0,header.length);
			if(len == header.length &&
					BufferUtil.load32(header,0) == 0x03014b50 &&
					BufferUtil.load16_int(header,4) == context.hmac.getValueSize()){
				byte value2[] = new byte[value1.length];
				len = BufferUtil.read(subStream,value2,0,value2.length);
				if(len == value1.length){
					if(Arrays.equals(value1,value2)){
						// Success
						hmacValid = true;
					}
				}
			}
			if(!hmacValid){
				throw new ArchiveException(5, "Central directory authentication failed");
			}
		}
		if(centralAuthMethod != null){
			if(allowSignature(false)){
				// Status at beginning
				centralSignStatus = 2;
				int trustStatus = 0;
				// The buffered stream on a compressed directory carries decoded data, so the
				// record after the directory must be read from the raw archive stream.
				if(compressCD){
					// Shift from encrypted/compressed stream
					bufferedStream = new BufferedInputStream(archiveStream);
				}
				byte header[] = new byte[6];
				len = BufferUtil.read(bufferedStream,header,0,header.length);
				if(len == 6){
					// The record length is a signed 16-bit value, and only a positive length is
					// read.
					short size = BufferUtil.load16(header,4);
					int sig = BufferUtil.load32(header,0);
					if(sig == 0x05054b50 && size > 0){
						// Post-TOC signature
						byte temp[] = new byte[size];
						len = BufferUtil.read(bufferedStream,temp,0,temp.length);
						if(len == size){
							CertAuthMethod method = new CertAuthMethod(session);
							method.load(temp,0,0);
							// Only the signature bytes come from the record; the hash was fed to
							// centralAuthMethod while the entries were read.
							centralAuthMethod.signData = method.signData;
							if(centralAuthMethod.verify()){
								centralSignStatus = 1;
							}
							ZipCertificate zipCert = findCertificate(
									centralAuthMethod.certID,
									evaluationDate);
							if(zipCert != null){
								trustStatus = zipCert.getTrust();
							}
						}
					}
				}
				// Report signature status for the archive as a whole
				reportProgressBegin(
						null,
						4,
						centralAuthMethod.cert,
						0);
				reportProgressResult(
						null,
						5,
						centralAuthMethod.cert,
						(centralSignStatus == 1) ? 0 : 1);
				reportProgressResult(
						null,
						6,
						centralAuthMethod.cert,
						trustStatus);
				reportProgressEnd(
						null,
						4,
						centralAuthMethod.cert,
						0);
			}
		}
		if (archiveFile != null) {
			archiveName = archiveFile.getCanonicalPath();
		} 
		else {
			archiveName = name;
		}
		itemsArray = null;
		return true;
	}

	/**
	 * The streaming variant has no .exe fallback and rejects directories outside segment 0,
	 * because only the given stream is available. An IOException from loadDirectory does not
	 * trigger close here.
	 */
	public boolean open(String name, SeekInputStream inputStream) throws IOException {
		close();
		if (inputStream.length() < 22L) {
			return false;
		}
		if (!centralEnd.load(inputStream)) {
			throw new ArchiveException(3, "Unable to locate ZIP central signature");
		}
		if (centralEnd.directorySegment != 0){
			throw new ArchiveException(1, "Unable to open split archive using streaming interface");
		}

		archiveStream = new ZipSplitInputStream(inputStream);
		return loadDirectory(name);
	}

	/**
	 * Errors while closing the streams are swallowed. cryptMaster, the listeners and the key store
	 * are kept, so keys found earlier are tried again for the next archive opened with this
	 * object.
	 */
	public void close() {
		try {
			if (archiveStream != null) {
				archiveStream.closeAll();
			}
			archiveStream = null;
		}
		catch (Exception ex) {
			archiveStream = null;
		}
		archiveName = null;
		items.clear();
		itemsArray = null;
		centralEnd = new ZipCentralEnd();
		certStore = null;
		centralAuthMethod = null;
		centralSignStatus = 0;
		certList = null;
	}

	protected void finalize() throws Throwable {
		try {
			close();
		}
		finally {
			super.finalize();
		}
	}


	// Extraction

	@Override
	public InputStream getInputStream(
			ArchiveEntry entry,
			String targetName)
					throws IOException {
		return getInputStream(entry,targetName,0);
	}

	/**
	 * Type 1 returns the stored bytes raw, type 2 returns decrypted but still compressed data, and
	 * any other type returns fully decoded data. The method returns null for directories, entries
	 * of another class, versions above 65 and failed decryption or decompression.
	 */
	InputStream getInputStream(
			ArchiveEntry entry,
			String targetName,
			int type)
					throws IOException {
		if (entry == null) {
			throw new NullPointerException("Entry is null");
		}
		ExtractInputStream stream;
		if (entry.isDirectory()) {
			stream = null;
		}
		else {
			ExtractContext context = new ExtractContext(targetName);
			// An entry still pending in an update is read from its own source stream instead of
			// the archive.
			if(entry instanceof ZipArchiveEntryUpdate){
				ZipArchiveEntryUpdate modifyEntry = (ZipArchiveEntryUpdate)entry;
				InputStream progress = getProgressInputStream(
						modifyEntry.getStream(),
						entry,
						2,
						targetName,
						modifyEntry.size,
						true);
				stream = new ExtractInputStream(context, progress);
			}
			else if (!(entry instanceof ZipArchiveEntry)) {
				stream = null;
			}
			else {
				ZipArchiveEntry zipEntry = (ZipArchiveEntry)entry;
				if (archiveStream == null) {
					throw new ArchiveException("Archive is closed");
				}
				// The entry's segment and offset point to the local header; readLocal consumes
				// that header so the archive stream is left at the data, which is bounded by the
				// central compressed size.
				archiveStream.seek(
						zipEntry.segment,
						zipEntry.offset);
				ZipArchiveEntry local = new ZipArchiveEntry();
				local.readLocal(archiveStream);
				InputStream input =
						new BufferedInputStream(
								new InputSubStream(archiveStream, entry.getCompressSize()),
								4096);
				// Kept unwrapped so verifyExtraction can read the HMAC record that follows the
				// data.
				context.input = input;
				if(type == 1){
					// Raw copy of the stored data
					InputStream progress = getProgressInputStream(
							input,
							entry,
							7,
							targetName,
							zipEntry.compressSize,
							false);
					stream = new ExtractInputStream(context, progress);
				}
				else if(zipEntry.versionToExtract > 65){
					reportProgressResult(
							entry,
							14,
							targetName,
							zipEntry.versionToExtract);
					stream = null;
				}
				else {
					InputStream cryptStream = getDecryptStream(
							context,
							input,
							zipEntry);
					if(cryptStream == null){
						stream = null;
					}
					else {
						if(type == 2){
							// Decrypted but still compressed data
							InputStream progress = getProgressInputStream(
									cryptStream,
									entry,
									7,
									targetName,
									zipEntry.compressSize,
									false);
							stream = new ExtractInputStream(context, progress);
						}
						else {
							InputStream compressStream = getDecompressStream(
									cryptStream,
									zipEntry.getCompressMethod(),
									zipEntry.size);
							if(compressStream == null){
								stream = null;
							}
							else {
								compressStream = getProgressInputStream(
										compressStream,
										entry,
										2,
										targetName,
										entry.getSize(),
										false);
								// Method 99 is checked by WinZip HMAC in verifyExtraction, so the
								// CRC is skipped for it.
								boolean needCRC = true;
								if(zipEntry.compressMethod == 99){
									// WinZip AES entries are checked by HMAC instead of CRC
									needCRC = false;
								}
								HashInputStream hashStream =
										new HashInputStream(
												session,
												compressStream,
												needCRC);
								// Entry signatures from extra field 21 are attached only when
								// signatures are allowed and a matching certificate is found;
								// otherwise they are left out and not verified.
								if(allowSignature(false)){
									int extraCount = zipEntry.getExtraFieldCount();
									for(int extraIndex = 0;extraIndex < extraCount;++extraIndex){
										ZipExtraField field = zipEntry.getExtraField(extraIndex);
										if(field.getID() == 21){
											CertAuthMethod method = new CertAuthMethod(session);
											method.load(field.getData(),0,0);
											ZipCertificate cert = findCertificate(method.certID,evaluationDate);
											if(cert != null){
												method.initVerify(cert.getCertificate());
												hashStream.addSignature(method);
											}
										}
									}
								}
								context.hashStream = hashStream;
								if(lineTranslate == 0){
									stream = new ExtractInputStream(context, hashStream);
								}
								else {
									// The high byte of the version is the host system; data-word
									// translation is used only when internal attribute bit 2 is
									// set and that byte is 11 or 18.
									int versionOS = (zipEntry.version >> 8);
									InputStream translate;
									if((zipEntry.internalAttrib & 2) > 0 &&
											(versionOS == 11 || versionOS == 18)){
										translate =
												new ZipDataWordInputStream(
														hashStream,
														lineTranslate);
									}
									else {
										translate =
												new LineTranslateInputStream(
														hashStream,
														lineTranslate);
									}
									stream = new ExtractInputStream(context, translate);
								}
							}
						}
					}
				}
			}
		}
		return stream;
	}


	// Verification

	@Override
	public boolean verifyExtraction(
			InputStream inputStream,
			ArchiveEntry entry)
					throws ArchiveException {
		// Any stream not returned by getInputStream fails this cast with a ClassCastException;
		// null yields false.
		ExtractInputStream extractStream = (ExtractInputStream)inputStream;
		boolean bValid;
		if (extractStream == null) {
			bValid = false;
		}
		else {
			ExtractContext context = extractStream.context;
			if (context == null) {
				bValid = false;
			}
			else {
				boolean hmacValid = true;
				// The trailing HMAC record is read from the raw input after the entry data, so the
				// entry must already have been consumed.
				if(context.hmac != null && context.input != null){
					hmacValid = false;
					byte value1[] = context.hmac.getValue();
					byte value2[] = new byte[value1.length];
					try {
						byte header[] = new byte[6];
						int len = BufferUtil.read(context.input,header,0,header.length);
						if(len == header.length &&
								BufferUtil.load32(header,0) == 0x03014b50 &&
								BufferUtil.load16_int(header,4) == value1.length){
							len = BufferUtil.read(context.input,value2,0,value2.length);
							if(len == value2.length &&
									Arrays.equals(value1,value2)){
								hmacValid = true;
							}
						}
					}
					catch (IOException ex) {
						// Treat as invalid
					}
					reportProgressResult(entry,15,context.targetName,hmacValid ? 0 : 1);
				}
				bValid = hmacValid;
				// A WinZip AES result replaces the HMAC result. Without it, a CRC mismatch makes
				// the entry invalid.
				if(context.winzipDecryptStream != null){
					bValid = context.winzipDecryptStream.isHMACValid();
				}
				else if(context.hashStream != null){
					if(context.hashStream.getCRC32() != entry.getCheckSum()){
						bValid = false;
					}
				}
				reportProgressResult(
						entry,
						3,
						context.targetName,
						(bValid ? 0x00 : 0x01));
				if(context.hashStream != null && context.hashStream.signList != null){
					for(int signIndex = 0;signIndex < context.hashStream.signList.length;++signIndex){
						CertAuthMethod method = context.hashStream.signList[signIndex];
						ZipCertificate zipCert = findCertificate(method.certID,evaluationDate);
						// A signature whose certificate cannot be found makes the entry invalid
						// and stops the loop, so no later signature is reported.
						if(zipCert == null){
							bValid = false;
							break;
						}
						X509Certificate cert = zipCert.getCertificate();
						reportProgressBegin(
								entry,
								4,
								cert,
								0);
						boolean signValid = method.verify();
						if(!signValid){
							bValid = false;
						}
						reportProgressResult(
								entry,
								5,
								cert,
								signValid ? 0 : 1);
						reportProgressResult(
								entry,
								6,
								cert,
								zipCert.getTrust());
						reportProgressEnd(
								entry,
								4,
								cert,
								0);
					}
				}
			}
		}
		return bValid;
	}


	// Support
	protected InputStream getDecompressStream(
			InputStream input,
			int compressMethod,
			long originalSize)
					throws IOException {
		// The license check runs before any header bytes are consumed.
		if (!allowCompress(false, compressMethod)) {
			throw new ArchiveException("Compression method not licensed");
		}

		InputStream extract;
		switch (compressMethod) {
		case 0: // Stored
			extract = input;
			break;
		case 8: // Deflate
			extract = new InflateInputStream(input, true);
			break;
		case 9: // Deflate64
			extract = new InflateInputStream(input, false);
			break;
		case 12: // BZIP2
			extract = new CBZip2InputStream(input);
			break;
		case 10: // Implode
			extract = new ExplodeInputStream(input);
			break;
		// Originally -1 when the directory is decoded, and the entry's uncompressed size for entry
		// data.
		case 14: {// LZMA
			// Four header bytes precede the LZMA data
			byte header[] = new byte[4];
			int len = BufferUtil.read(input,header,0,header.length);
			if (len != header.length) {
				throw new ArchiveException("Unable to read LZMA version");
			}
			// The header bytes are consumed here, so LZMAInputStream starts right after them.
			if(header[2] != 0x05 || header[3] != 0){
				throw new ArchiveException("Invalid LZMA version");
			}
			extract = new LZMAInputStream(input, originalSize);
			break;
		}
		case 16:// z/OS compression
			extract = new ZOSCompressInputStream(input);
			break;
		case 98: {// PPMd
			// The 2 bytes are part of the PPMd specification
			byte header[] = new byte[2];
			int len = BufferUtil.read(input,header,0,header.length);
			if (len != header.length) {
				throw new ArchiveException("Unable to read PPMD header");
			}
			// For example, 0x0075 gives an order of 5+1 = 6 and a memory value of 7+1 = 8; the top
			// 4 bits are not used.
			int ppmdInfo = BufferUtil.load16_int(header, 0);
			int order = (ppmdInfo & 0x00F) + 1; // 4 bits
			int memory = ((ppmdInfo & 0xFF0) >>> 4) + 1; // 8 bits
			extract = new PPMDInputStream(input, memory, order);
			break;
		}
		default:
			throw new ArchiveException(8, "Compression method " + compressMethod + " not supported");
		}
		return extract;
	}

	/**
	 * Checks run in priority order: strong encryption, then method 99, then general flag bit 0,
	 * and plain data is returned unchanged.
	 */
	InputStream getDecryptStream(
			ExtractContext context,
			InputStream input,
			ZipArchiveEntry entry)
					throws IOException {
		InputStream cryptStream = null;
		int genFlags = entry.getGeneralFlags();
		if(entry.isStrongEncrypted()){
			try {
				cryptStream = getStrongDecryptStream(
						context,
						input,
						entry,
						entry.getCompressSize());
			}
			catch (GeneralSecurityException ex) {
				throw new ArchiveException(ex.getMessage());
			}
		}
		else if(entry.compressMethod == 99){
			// WinZip AES method
			if(passwordListener == null){
				throw new ArchiveException(6, "Need password");
			}
			int retry = 0;
			WinZipAESInputStream winZipStream = new WinZipAESInputStream(
					session,
					input,
					entry);
			// The retry count passed to the listener rises with each rejected password; the loop
			// ends only when a password is accepted or the listener returns null.
			while(cryptStream == null){
				byte pwd[] = passwordListener.getPassword(
						this,
						entry,
						1,
						retry);
				if(pwd == null){
					throw new ArchiveException(6, "Need password");
				}
				else if(winZipStream.initialize(pwd)){
					cryptStream = winZipStream;
				}
				++retry;
			}
			context.winzipDecryptStream = winZipStream;
		}
		else if ((genFlags & 1) > 0){
			// Traditional ZIP encryption
			if(passwordListener == null){
				throw new ArchiveException(6, "Need password");
			}
			int retry = 0;
			ZipDecryptInputStream zipCryptStream = new ZipDecryptInputStream(input,entry);
			while(cryptStream == null){
				byte pwd[] = passwordListener.getPassword(
						this,
						entry,
						1,
						retry);
				if(pwd == null){
					throw new ArchiveException(6, "Need password");
				}
				else if(zipCryptStream.initialize(pwd)){
					cryptStream = zipCryptStream;
				}
				++retry;
			}
		}
		else {
			cryptStream = input;
		}
		return cryptStream;
	}

	InputStream getStrongDecryptStream(
			ExtractContext context,
			InputStream input,
			ZipArchiveEntry entry,
			long size) throws GeneralSecurityException, IOException {
		// The data is laid out as a 2-byte IV length, the IV, a 4-byte header length and the
		// header; the remaining bytes hold the encrypted data.
		InputSubStream in = new InputSubStream(input,size);
		byte data[] = new byte[4];
		int len = BufferUtil.read(in,data,0,2);
		if(len != 2){
			throw new IOException("Unable to read IV size");
		}
		byte pIV[];
		short cbIV = BufferUtil.load16(data,0);
		if(cbIV > 0){
			pIV = new byte[cbIV];
			if(BufferUtil.read(in,pIV,0,cbIV) != cbIV){
				throw new IOException("Unable to read IV");
			}
		}
		else {
			// Build the IV from the entry CRC and size
			cbIV = 12;
			pIV = new byte[cbIV];
			BufferUtil.save32(pIV,0,entry.crc32);
			BufferUtil.save64(pIV,4,entry.size);
		}
		len = BufferUtil.read(in,data,0,4);
		if(len != 4){
			throw new IOException("Unable to read decryption header size");
		}
		int cbMethod = BufferUtil.load32(data, 0);
		// The mark lets each key attempt reset to the header start; skipping cbMethod minus
		// verifySize then positions the stream at the verification data at the end of the header.
		in.mark(cbMethod + 4096);
		byte pMethod[] = new byte[cbMethod];
		if(BufferUtil.read(in,pMethod,0,cbMethod) != cbMethod){
			throw new IOException("Unable to read decryption header");
		}
		if(provider == null){
			provider = new CryptoProvider();
		}
		CryptoMethod method = new CryptoMethod(session,provider);
		method.load(pMethod,0,3);
		if(!allowEncrypt(false, method.alg.getID())){
			throw new ArchiveException("Encryption method not licensed");
		}
		// Special processing for HMAC
		len = method.getHMacRecordSize();
		// The trailing HMAC record is excluded from decryption; for example, a size of 1000 with a
		// 26-byte record limits the stream to 974 bytes.
		if(len > 0){
			in.setLimit(size - len);
		}
		// Cached keys are tried first, so an archive whose directory and entries share a key
		// prompts only once.
		for(Iterator<CryptoMethod> it = cryptMaster.iterator();it.hasNext();){
			// Try keys from previously decrypted data
			CryptoMethod oldMethod = it.next();
			CryptoMethod fileMethod;
			fileMethod = oldMethod.adjustKey(false,pIV);
			if(fileMethod == null){
				// probably a different certificate
				continue;
			}
			in.reset();
			in.skip(cbMethod - method.verifySize);
			InputStream stream = fileMethod.getDecryptStream(in,pIV);
			if(stream != null){
				context.hmac = fileMethod.hmac;
				return stream;
			}
		}
		// Bit 2: certificate, bit 1: password
		int state = method.getStatus() & 3;
		if(!allowEncryptCertificate(false)){
			state &= ~2;
		}
		if(!allowEncryptPassword(false)){
			state &= ~1;
		}
		if(state == 0){
			throw new ArchiveException("Encryption method not licensed");
		}
		int retry = 0;
		InputStream stream = null;
		// The certificate path derives a key from the key store and refreshes state; the password
		// path asks the listener each time and passes the growing retry count.
		while(stream == null){
			if((state & 2) > 0 && keyStore != null){
				method.setKeyStore(keyStore,keyStorePasswordListener);
				state = method.deriveKey(null);
			}
			if((state & 1) > 0){
				if(passwordListener == null){
					throw new ArchiveException(6, "Need password");
				}
				byte pwd[] = passwordListener.getPassword(
						this,
						entry,
						1,
						retry);
				if(pwd == null){
					throw new ArchiveException(6, "Need password");
				}
				method.deriveKey(pwd);
				++retry;
			}
			CryptoMethod fileMethod = method.adjustKey(false,pIV);
			if(fileMethod == null){
				// probably a different certificate
				if((state & 2) > 0){
					throw new ArchiveException(7, "Recipient not found");
				}
				continue;
			}
			in.reset();
			in.skip(cbMethod - method.verifySize);
			stream = fileMethod.getDecryptStream(in,pIV);
			context.hmac = fileMethod.hmac;
		}
		if(stream != null){
			// The method is kept only when a stream was obtained, so later calls can reuse its
			// key.
			cryptMaster.add(method);
		}
		return stream;
	}


	// Item handling

	void parseItem(
			ZipArchiveEntry entry) {
		if (entry.extra != null) {
			for(Iterator<ZipExtraField> it = entry.extra.iterator();it.hasNext();){
				ZipExtraField field = it.next();
				switch(field.getID()){
				case 20:
					if(BufferUtil.load16(field.data,0) == 1){
						InputStream storeStream =
								new ByteArrayInputStream(
										field.data,
										2,
										field.data.length - 2);
						try {
							CertificateFactory cf = CertificateFactory.getInstance("X.509");
							Collection<? extends Certificate> store = cf.generateCertificates(storeStream);
							certStore =
									store.toArray(new X509Certificate[store.size()]);
						}
						catch (Exception ex) {
							// Ignore and let certificate check determine status
							centralSignStatus = 2;
						}
					}
					it.remove();
					break;
				case 22:
					try {
						centralAuthMethod = new CertAuthMethod(session);
						centralAuthMethod.load(
								field.data,
								0,
								0);
					}
					catch (ArchiveException ex) {
						// Ignore and let certificate check determine status
						centralSignStatus = 2;
					}
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Counts the entries after duplicates have been renamed.
	 */
	public long size() {
		return items.size();
	}

	/**
	 * The index follows HashMap iteration order, not archive order; an index outside 0..size()-1
	 * throws.
	 */
	public ZipArchiveEntry getEntry(
			int index) {
		if (itemsArray == null) {
			itemsArray = items.values().toArray(new ZipArchiveEntry[0]);
		}
		return itemsArray[index];
	}

	public ZipArchiveEntry getEntry(
			String name) {
		// Names are looked up with forward slashes, so backslash separators match too.
		String s = name.replace('\\','/');
		return items.get(s);
	}

	@Override
	public ZipArchiveEntry createArchiveEntry(
			File file,
			String entryName) throws IOException {
		String name;
		if (entryName != null) {
			name = entryName;
		}
		else {
			if (file == null) {
				throw new IllegalArgumentException("file and entry name are both null");
			}
			// pathStore 0 or 2 keeps only the file name. Mode 1 strips the relativePathLen+1
			// leading characters when they match relativePath, using the session's case rule, and
			// otherwise keeps the full path. Any other mode keeps the full canonical path.
			if(pathStore == 0 || pathStore == 2){
				name = file.getName();
			}
			else if(pathStore == 1){
				String fullPath = file.getCanonicalPath();
				if(relativePath != null &&
						fullPath.regionMatches(
								session.ignoreCase,
								0,
								relativePath,
								0,
								relativePathLen + 1)) {
					name = fullPath.substring(relativePathLen + 1);
				}
				else {
					name = fullPath;
				}
			}
			else {
				String fullPath = file.getCanonicalPath();
				name = fullPath;
			}
		}
		ZipArchiveEntryUpdate entry = new ZipArchiveEntryUpdate(name, file);
		if(file != null && file.isDirectory()){
			entry.setCompressMethod(0,0);
		}
		else {
			entry.setCompressMethod(compressMethod, compressLevel);
		}
		return entry;
	}


	// Certificates

	ZipCertificate findCertificate(
			CertID id,
			Date date) {
		// Certificates already wrapped are found in certList first. Otherwise a matching certStore
		// entry is wrapped with the evaluation date, the whole store and the session's trusted key
		// stores, and then cached; close clears the cache.
		ZipCertificate certificate;
		if(certList != null){
			for(int index = 0;index < certList.size();++index){
				certificate = certList.get(index);
				if(id.isEqual(certificate.getCertificate())){
					return certificate;
				}
			}
		}
		if(certStore != null){
			for(int index = 0;index < certStore.length;++index){
				X509Certificate cert = certStore[index];
				if(id.isEqual(cert)){
					certificate = ZipCertificate.getInstance(
							cert,
							date,
							certStore,
							session.getTrustedKeyStores());
					if(certList == null){
						certList = new ArrayList<ZipCertificate>();
					}
					certList.add(certificate);
					return certificate;
				}
			}
		}
		return null;
	}

}
