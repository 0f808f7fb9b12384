package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;

import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * This class represent a certificate signature id.
 * Matched an internal X509Certificate to stored signature.
 */
class CertID {
  protected byte[] issuer;
  protected byte[] serial;

  /**
   * Create a certificate signature id.
   */
  public CertID() {
    issuer = null;
    serial = null;
  }

  /**
   * Create a certificate signature id.
   * @param cert certificate for this id
   */
  public CertID(X509Certificate cert) {
    issuer = cert.getIssuerX500Principal().getEncoded();
    serial = reverse(cert.getSerialNumber().toByteArray());
  }

  /**
   * Create a reverse of input array.
   * @param src array to reverse
   * @return reversed copy
   */
  static byte[] reverse(byte[] src) {
    int len = src.length;
    byte[] dst = new byte[len];
    for (int i=0; i<len; ++i) {
      dst[i] = src[len-i-1];
    }
    return dst;
  }

  /**
   * Compare the stored serial number with the given one.
   * @param arr array to eval
   * @return TRUE if are equal else FALSE
   */
  boolean isSerialEqual(byte[] arr) {
    boolean ret = true;
    if (!Arrays.equals(serial, arr)) {
      //Patch to deal with X509 normal complient serial number
      if (arr.length+1 == serial.length && ((arr[arr.length-1] & 0x80) > 0) && serial[arr.length] == 0) {
        for (int i=0; i<arr.length; ++i) {
          if (serial[i] != arr[i]) {
            return false;
          }
        }
      }
      else {
        ret = false;
      }
    }
    return ret;
  }

  /**
   * Check if the objects is equal.
   * @param obj
   * @return Return TRUE if equal else FALSE
   */
  @Override
  public boolean equals(Object obj) {
    boolean ret = false;
    if (this == obj) {
      ret = true;
    }
    else if (obj instanceof CertID) {
      CertID that = (CertID)obj;
      if (Arrays.equals(issuer, that.issuer)) {
        ret = isSerialEqual(that.serial);
      }
    }
    return ret;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(issuer)*1024 + Arrays.hashCode(serial);
  }

  /**
   * Compare to certificate
   * @param cert certificate to compare
   * @return Return TRUE if equal else FALSE
   */
  public boolean isEqual(X509Certificate cert) {
    byte[] certIssuer = cert.getIssuerX500Principal().getEncoded();

    boolean ret = false;
    if (Arrays.equals(issuer, certIssuer)) {
      byte[] certSerial = reverse(cert.getSerialNumber().abs().toByteArray());
      ret = isSerialEqual(certSerial);
    }
    return ret;
  }

  /**
   * Load object from raw data.
   * @param flags 0 for 32 bit sizes, 1 for 16 bit sizes
   * @return number of bytes read.
   * @throws ArchiveException
   */
  public int load(byte[] data, int pos, int flags) throws ArchiveException {
    issuer = null;
    serial = null;
    int off = pos;
    if (flags == 0) {
      //Skip the two leading size fields
      BufferUtil.load32(data, off); off += 4;
      off += 4;
      int size = BufferUtil.load32(data, off); off += 4;
      if (size > 0) {
        issuer = new byte[size];
        System.arraycopy(data, off, issuer, 0, size);
        off += size;
      }
      size = BufferUtil.load32(data, off); off += 4;
      if (size > 0) {
        serial = new byte[size];
        System.arraycopy(data, off, serial, 0, size);
        off += size;
      }
    }
    else if (flags == 1) {
      short size = BufferUtil.load16(data, off); off += 2;
      if (size > 0) {
        issuer = new byte[size];
        System.arraycopy(data, off, issuer, 0, size);
        off += size;
      }
      size = BufferUtil.load16(data, off); off += 2;
      if (size > 0) {
        serial = new byte[size];
        System.arraycopy(data, off, serial, 0, size);
        off += size;
      }
    }
    return off - pos; // Bytes read
  }

  /**
   * Save object raw data.
   * @param flags 0 for 32 bit sizes, 1 for 16 bit sizes
   * @return number of bytes written.
   * @throws ArchiveException
   */
  public int save(byte[] data, int pos, int flags) throws ArchiveException {
    int maxSize = sizeMax(flags);
    if (data.length-pos < maxSize) {
      throw new ArchiveException("Buffer too small");
    }
    int off = pos;
    if (flags == 0) {
      int size = maxSize - 4;
      BufferUtil.save32(data, off, size); off += 4;
      BufferUtil.save32(data, off, size); off += 4;

      BufferUtil.save32(data, off, issuer.length); off += 4;
      System.arraycopy(issuer, 0, data, off, issuer.length);
      off += issuer.length;

      BufferUtil.save32(data, off, serial.length); off += 4;
      System.arraycopy(serial, 0, data, off, serial.length);
      off += serial.length;
    }
    else if (flags == 1) {
      BufferUtil.save16(data, off, issuer.length); off += 2;
      System.arraycopy(issuer, 0, data, off, issuer.length);
      off += issuer.length;

      BufferUtil.save16(data, off, serial.length); off += 2;
      System.arraycopy(serial, 0, data, off, serial.length);
      off += serial.length;
    }
    return off - pos;
  }

  /**
   * Get the max size of cert id
   * @param flags 0 for 32 bit sizes, otherwise 16 bit sizes
   * @return max size
   */
  public int sizeMax(int flags) {
    int size;
    if (flags == 0) {
      size = 4 + 4 + 4;
      size += issuer.length;
      size += 4 + serial.length;
    }
    else {
      size = 2;
      size += issuer.length;
      size += 2 + serial.length;
    }

    return size;
  }
}
