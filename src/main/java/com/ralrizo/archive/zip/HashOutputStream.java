package com.ralrizo.archive.zip;

import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.ContentType;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.PKSession;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class wrapper an outputstream to calculate CRC32 of file to be stored in an archive
 */
class HashOutputStream extends OutputStream {
  protected OutputStream out;
  protected PKSession session;
  protected CRC32 crc32;
  protected long length;
  protected HashMac hmac;
  protected CertAuthMethod[] signList;
  protected ContentType contentType;

  /**
   * Create a OutputStream wrapper that calculate crc for data
   * @param out
   */
  public HashOutputStream(PKSession session, OutputStream out) {
    this(session, out, true);
  }

  /**
   * Create a OutputStream wrapper that calculate crc for data
   * @param out
   * @param needCRC
   */
  public HashOutputStream(PKSession session, OutputStream out, boolean needCRC) {
    this.out = out;
    this.session = session;
    if (needCRC) {
      crc32 = new CRC32();
    }
    contentType = new ContentType();
    length = 0;
  }

  /**
   * Writes the specified byte to this output stream.
   *
   * @param      b   the <code>byte</code> to be written.
   * @exception  IOException  if an I/O error occurs. In particular, an
   *             <code>IOException</code> may be thrown if the
   *             output stream has been closed.
   */
  public void write(int b) throws IOException {
    ++length;
    if (out != null) {
      out.write(b);
    }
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
    contentType.detect((byte)b);
  }

  /**
   * Writes <code>len</code> bytes from <code>b</code> starting at <code>off</code> to this output stream.
   *
   * @param      b   the data to be written.
   * @exception  IOException  if an I/O error occurs.
   */
  public void write(byte[] b, int off, int len) throws IOException {
    length += len;
    if (out != null) {
      out.write(b, off, len);
    }
    if (crc32 != null) {
      crc32.update(b, off, len);
    }
    if (signList != null) {
      for (int i=0; i<signList.length; ++i) {
        signList[i].update(b, off, len);
      }
    }
    if (hmac != null) {
      hmac.update(b, off, len);
    }
    contentType.detect(b, off, len);
  }

  /**
   * Flushes this output stream and forces any buffered output bytes to be written out. The general contract of <code>flush</code> is that calling it is an indication that, if any bytes previously written have been buffered by the implementation of the output stream, such bytes should immediately be written to their intended destination.
   * @exception  IOException  if an I/O error occurs.
   */
  public void flush() throws IOException {
    if (out != null) {
      out.flush();
    }
  }

  /**
   * Closes this output stream and releases any system resources associated
   * with the stream.
   *
   * @exception  IOException  if an I/O error occurs.
   */
  public void close() throws IOException {
    if (out != null) {
      out.close();
    }
  }

  /**
   * Get the content type detecting by output operation.
   * @return content type
   */
  public int getContentType() {
    return contentType.getType();
  }

  /**
   * Get the crc32 calculated.
   * @return crc32 value
   */
  public long getCRC32() {
    return crc32.getValue();
  }

  public long getLength() {
    return length;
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
