package com.ralrizo.archive;

import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Key stores can use passwords that may need to be available from application. User can use or ignore any information supplied here.
 */
public interface KeyStorePasswordListener
{
	/**
	 * @param keyStore Keystore object the password is for
	 * @param certificate Certificate object the password is for, if any
	 * @param keyStorePasswordType Type of key store password information the application wants
	 * @return This value should be a char array with the bytes representing the password for the objects described by parameters
	 *         keyStore and certificate or null if not available
	 * @exception ArchiveException Thrown when user cancels
	 */
	char[] getKeyStorePassword(KeyStore keyStore, Certificate certificate, int keyStorePasswordType)
		throws ArchiveException;
}
