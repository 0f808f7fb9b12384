package com.ralrizo.archive;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Provider;

/**
 * Describes an application session with the archive library. The PKSession object is used to verify the license
 * key required to use this library. It also serves as a reference for all application wide settings and resources.
 */
public class PKSession {

	/**
	 * Instructs the session to ignore case when comparing file names.
	 */
	public boolean ignoreCase;
	/**
	 * The local file system directory to store temporary files.
	 */
	protected File tempDirectory;
	/**
	 * Contains the global list of trusted certificate stores.
	 */
	protected KeyStore[] trustStore;
	/**
	 * Indicates if JCE algorithms and interfaces should be used.
	 */
	protected boolean useJCE;
	/**
	 * Provider to be used when creating objects via JCE.
	 */
	public Provider provider;
	/**
	 * The license settings
	 */
	protected final License license;

	/**
	 * Construct a new PKSession using the provided license key.
	 *
	 * @param licenseKey
	 *            the license key
	 * @throws ArchiveException
	 *             if an error occurs
	 */

	public PKSession(String licenseKey) throws ArchiveException {

		ignoreCase = false;
		useJCE = false;
		provider = null;

		// construct the license
		license = new License(licenseKey);

		// on Windows, ignore case
		if (File.separatorChar == '\\') {
			ignoreCase = true;
		}
	}

	/**
	 * Returns trusted certificate store, or <code>null</code> if not set. Each store is tried sequentially when looking
	 * for a certificate.
	 *
	 * @return the trusted stores.
	 */

	public KeyStore[] getTrustedKeyStores() {

		return trustStore;
	}

	/**
	 * Returns <code>true</code> if JCE algorithms and interfaces should be used. The default is to use non-JCE
	 * interfaces.
	 *
	 * @return whether or not to use JCE
	 */

	public boolean useJCE() {

		return useJCE;
	}

	/**
	 * Creates an empty temporary file.
	 *
	 * @return a newly created empty file
	 * @throws IOException
	 *             if an exception occurs
	 */
	public File createTempFile() throws IOException {
		return File.createTempFile("pkz", null, tempDirectory);
	}
}
