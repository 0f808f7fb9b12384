package com.ralrizo.archive.zip;

import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.PKSession;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class wrapper an inputstream to calculate CRC32, signatures and HMAC of file extracted from an archive.
 */
class HashInputStream extends InputStream {
  protected InputStream in;
  protected PKSession session;
  protected CRC32 crc32;
  protected HashMac hmac;
  protected CertAuthMethod[] signList;

  /**
   * Create a InputStream wrapper that calculate crc for data
   * @param in
   * @param needCRC
   */
  public HashInputStream(PKSession session, InputStream in, boolean needCRC) {
    this.in = in;
    this.session = session;
    if (needCRC) {
      crc32 = new CRC32();
    }
  }

  /**
   * Reads the next byte of data from the input stream.
   * @return the next byte of data, or -1 if the end of the stream is reached.
   * @exception IOException - if an I/O error occurs.
   */
  public int read() throws IOException {
    int b = -1;
    try {
      b = in.read();
    }
    catch (EOFException e) {
      //ignore
    }
    if (b != -1) {
      if (crc32 != null) {
        crc32.update(b);
      }
      if (signList != null) {
        for (int i=0; i<signList.length; ++i) {
          signList[i].update((byte)b);
        }
      }
      if (hmac != null) {
        hmac.update((byte)b);
      }
    }
    return b;
  }

  /**
   * Reads up to len bytes from the input stream into b starting at off, until len bytes are read or the end of the stream is reached.
   * @param b - the buffer into which the data is read.
   * @return the total number of bytes read into the buffer, or -1 if no byte was read.
   * @exception IOException - if an I/O error occurs.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    int total = 0;
    while (total<len) {
      try {
        int l = in.read(b, off+total, len-total);
        if (l <= 0) {
          break;
        }
        total += l;
      }
      catch (EOFException e) {
        break;
      }
    }
    if (total <= 0) {
      total = -1;
    }
    else {
      if (crc32 != null) {
        crc32.update(b, off, total);
      }
      if (signList != null) {
        for (int i=0; i<signList.length; ++i) {
          signList[i].update(b, off, total);
        }
      }
      if (hmac != null) {
        hmac.update(b, off, total);
      }
    }
    return total;
  }

  /**
   * Returns the number of bytes that can be read (or skipped over) from
   * this input stream without blocking by the next caller of a method for this input stream. The next caller might be the same thread or or another thread.
   *
   * @return     the number of bytes that can be read from this input stream without blocking.
   * @exception  IOException  if an I/O error occurs.
   */
  public int available() throws IOException {
    return in.available();
  }

  /**
   * Marks the current position in this input stream. A subsequent call to
   * the <code>reset</code> method repositions this stream at the last marked
   * position so that subsequent reads re-read the same bytes.
   */
  public synchronized void mark(int limit) {
    in.mark(limit);
  }

  /**
   * Repositions this stream to the position at the time the
   * <code>mark</code> method was last called on this input stream.

   * @exception  IOException  if this stream has not been marked or if the
   *               mark has been invalidated.
   */
  public synchronized void reset() throws IOException {
    in.reset();
  }

  /**
   * Tests if this input stream supports the <code>mark</code> and
   * <code>reset</code> methods.
   *
   * @return  <code>true</code> if this stream type supports the
   *          <code>mark</code> and <code>reset</code> method;
   *          <code>false</code> otherwise.
   */
  public boolean markSupported() {
    return in.markSupported();
  }

  /**
   * Get the crc32 calculated when and if the stream is completly read using read()
   * @return crc32 value
   */
  public long getCRC32() {
    return (crc32 == null) ? 0 : crc32.getValue();
  }

  public void addSignature(CertAuthMethod sign) {
    if (signList == null) {
      signList = new CertAuthMethod[1];
      signList[0] = sign;
    }
    else {
      CertAuthMethod[] temp = new CertAuthMethod[signList.length + 1];
      System.arraycopy(signList, 0, temp, 0, signList.length);
      temp[signList.length] = sign;
      signList = temp;
    }
  }

}
