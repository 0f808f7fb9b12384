package com.ralrizo.archive;

/**
 * Supplies passwords for encrypted archive entries.
 */
public interface PasswordListener {
    /**
     * Provided by the implementation of the interface to return the byte array associated password.
     *
     * @param archive            the associated archive
     * @param entry              the current archive entry
     * @param passwordAttempt    the number of times the password has been requested
     * @param maximumNumRequests the maximum number of times the password should be requested
     * @return the requested password or <code>null</code> if a password is not available
     * @throws ArchiveException if an error occurs
     */
    byte[] getPassword(Archive archive, ArchiveEntry entry, int passwordAttempt, int maximumNumRequests) throws ArchiveException;
}
