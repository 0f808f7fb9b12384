/*
 * Reads, writes and sizes one certificate-based signature record, and signs or checks the bytes
 * fed to it with RSA. load and save mirror each other: a version, an algorithm ID, a
 * length-prefixed certificate ID whose inner layout depends on the version, the signature bytes,
 * and from version 2 an evidence type and evidence block. Signing runs initSign, then update with
 * the data, then sign; checking runs initVerify, then update, then verify. Each init sets up
 * either a JCE Signature or a Hash plus a BouncyCastle PKCS1 RSA engine, and update feeds
 * whichever one was set. signData always holds the signature with its bytes in reverse order from
 * what the RSA step produces.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.Hash;
import com.ralrizo.archive.PKSession;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import com.ralrizo.util.BufferUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * This class sign list or unsigned list entry for certificate based authentication.
 */
class CertAuthMethod {
  /**
   * One prefix per supported algID, chosen by the same switch in sign and verify: sign puts it in
   * front of the hash before RSA processing, and verify compares it with the start of the decoded
   * block.
   */
  protected final static byte[] sigMD5 = {(byte) 0x30, (byte) 0x20, (byte) 0x30,(byte) 0x0c,(byte) 0x06,(byte) 0x08,(byte) 0x2a,(byte) 0x86,(byte) 0x48,(byte) 0x86,(byte) 0xf7,(byte) 0x0d,(byte) 0x02,(byte) 0x05,(byte) 0x05,(byte) 0x00,(byte) 0x04,(byte) 0x10};
  protected final static byte[] sigSHA1 = {(byte) 0x30, (byte) 0x21, (byte) 0x30,(byte) 0x09,(byte) 0x06,(byte) 0x05,(byte) 0x2b,(byte) 0x0e,(byte) 0x03,(byte) 0x02,(byte) 0x1a,(byte) 0x05,(byte) 0x00,(byte) 0x04,(byte) 0x14};
  protected final static byte[] sigSHA_256 = {(byte) 0x30, (byte) 0x31, (byte) 0x30,(byte) 0x0d,(byte) 0x06,(byte) 0x09,(byte) 0x60,(byte) 0x86,(byte) 0x48,(byte) 0x01,(byte) 0x65,(byte) 0x03,(byte) 0x04,(byte) 0x02,(byte) 0x01,(byte) 0x05,(byte) 0x00,(byte) 0x04,(byte) 0x20};
  protected final static byte[] sigSHA_384 = {(byte) 0x30, (byte) 0x41, (byte) 0x30,(byte) 0x0d,(byte) 0x06,(byte) 0x09,(byte) 0x60,(byte) 0x86,(byte) 0x48,(byte) 0x01,(byte) 0x65,(byte) 0x03,(byte) 0x04,(byte) 0x02,(byte) 0x02,(byte) 0x05,(byte) 0x00,(byte) 0x04,(byte) 0x30};
  protected final static byte[] sigSHA_512 = {(byte) 0x30, (byte) 0x51, (byte) 0x30,(byte) 0x0d,(byte) 0x06,(byte) 0x09,(byte) 0x60,(byte) 0x86,(byte) 0x48,(byte) 0x01,(byte) 0x65,(byte) 0x03,(byte) 0x04,(byte) 0x02,(byte) 0x03,(byte) 0x05,(byte) 0x00,(byte) 0x04,(byte) 0x40};

  /**
   * Supplies useJCE, which picks the signing path, and the optional JCE provider.
   */
  protected PKSession session;
  protected X509Certificate cert;
  /**
   * Must be set by load or setCertID before save or sizeMax, since both read its size.
   */
  protected CertID certID;
  /**
   * Only the low byte selects the format; load accepts 1 or 2 there.
   */
  protected short version;
  protected short algID;
  protected short evidenceType;
  protected byte[] signData;
  protected byte[] evidence;
  /**
   * Set only on the JCE path; hash and privateKey are set only on the own-engine path.
   */
  private Signature signature;
  private Hash hash;
  private RSAPrivateKey privateKey;
  /**
   * Buffer and offset remembered by load so that verify can write its result back into the record.
   */
  private byte[] data;
  private int pos;

  /**
   * Create a new CertAuthMethod object.
   */
  public CertAuthMethod(PKSession session) {
    // The default algID 0x8004 maps to SHA1WithRSA in initSign's switch.
    this.session = session;
    version = 1;
    algID = (short)0x8004;
    evidenceType = 1;
  }

  /**
   * Load object from raw data.
   * @param flags reserved
   * @return number of bytes read.
   * @throws ArchiveException if error occur
   */
  public int load(byte[] data, int pos, int flags) throws ArchiveException {

    // The buffer is kept by reference, not copied, because verify later writes into it.
    this.data = data;
    this.pos = pos;

    int off = pos;

    version = BufferUtil.load16(data, off); off += 2;
    // Only the low byte is checked, so a stored value of 0x0102 counts as version 2.
    short ver = (short) (version & 0xFF);
    if (ver == 0 || ver > 2) {
      throw new ArchiveException("Invalid version");
    }
    algID = BufferUtil.load16(data, off); off += 2;
    // Stored length of the certificate ID block. off advances by this length rather than by what
    // certID.load returns, so the stored length decides where the signature starts.
    short size = BufferUtil.load16(data, off); off += 2;
    certID = new CertID();
    // Version 1 reads the certificate ID with 32-bit inner sizes (flags 0), and version 2 with
    // 16-bit sizes (flags 1).
    if (ver == 1) {
      certID.load(data, off, 0);
    }
    else {
      certID.load(data, off, 1);
    }
    off += size;
    // The signature block is read only if bytes remain after the certificate ID. If the buffer
    // ends there, signData keeps its previous value.
    if (data.length-off > 0) {
      size = BufferUtil.load16(data, off); off += 2;
      signData = new byte[size];
      System.arraycopy(data, off, signData, 0, size);
      off += size;
    }
    // Evidence fields exist only from version 2 on, matching what save writes.
    if (ver >= 2) {
      evidenceType = BufferUtil.load16(data, off); off += 2;
      size = BufferUtil.load16(data, off); off += 2;
      evidence = new byte[size];
      System.arraycopy(data, off, evidence, 0, size);
      off += size;
    }

    return off - pos;
  }

  /**
   * Save object raw data.
   * @param flags reserved
   * @return number of bytes written.
   * @throws ArchiveException if error occur
   */
  public int save(byte[] data, int pos, int flags) throws ArchiveException {

    // sizeMax counts the same fields written below, so this single check covers every write that
    // follows.
    int maxSize = sizeMax(flags);
    if (data.length-pos < maxSize) {
      throw new ArchiveException("Buffer too small");
    }

    int off = pos;

    // Only the low byte of version is written, so any other bits in the field are dropped on save.
    short ver = (short) (version & 0xFF);
    BufferUtil.save16(data, off, ver); off += 2;

    BufferUtil.save16(data, off, algID); off += 2;

    int size;
    if (ver == 1) {
      size = certID.sizeMax(0);
      BufferUtil.save16(data, off, size); off += 2;
      if (size > 0) {
        off += certID.save(data, off, 0);
      }
    }
    else {
      size = certID.sizeMax(1);
      BufferUtil.save16(data, off, size); off += 2;
      if (size > 0) {
        off += certID.save(data, off, 1);
      }
    }

    // A missing signature is written as a zero length with no bytes after it.
    size = (signData != null) ? signData.length : 0;
    BufferUtil.save16(data, off, size); off += 2;
    if (size > 0) {
      System.arraycopy(signData, 0, data, off, size);
      off += size;
    }

    if (ver >= 2) {
      BufferUtil.save16(data, off, evidenceType); off += 2;
      size = (evidence != null) ? evidence.length : 0;
      BufferUtil.save16(data, off, size); off += 2;
      if (size > 0) {
        System.arraycopy(evidence, 0, data, off, size);
        off += size;
      }
    }

    return off - pos;
  }

  /**
   * Get the max size of the saved data
   * @param flags reserved
   * @return max size
   */
  public int sizeMax(int flags) {
    // Example: version 1 with a 10-byte issuer and a 3-byte serial gives certID.sizeMax(0) =
    // 12+10+4+3 = 29. Adding 6 gives 35, and adding 2 plus a 128-byte signature gives 165.
    int size = 0;

    if ((version&0xFF) == 1) {
      size += certID.sizeMax(0) + 6;
    }
    else {
      size += certID.sizeMax(1) + 6;
    }
    size += 2;
    if (signData != null) {
      size += signData.length;
    }
    if ((version&0xFF) >= 2) {
      size += 4;
      if (evidence != null) {
        size += evidence.length;
      }
    }

    return size;
  }

  public void initSign(PrivateKey privateKey) throws ArchiveException {
    // The JCE path is used when the session asks for it or when the key does not expose an RSA
    // modulus and exponent. The own engine needs both.
    if (session.useJCE() || !(privateKey instanceof RSAPrivateKey)) {
      String alg;
      switch (algID) {
        case (short)0x8003: alg = "MD5WithRSA"; break;
        case (short)0x8004: alg = "SHA1WithRSA"; break;
        case (short)0x800C: alg = "SHA256WithRSA"; break;
        case (short)0x800D: alg = "SHA384WithRSA"; break;
        case (short)0x800E: alg = "SHA512WithRSA"; break;
        default:
          throw new ArchiveException("Unsupported signature algorithm: " + algID);
      }
      try {
        if (session.provider == null) {
          signature = Signature.getInstance(alg);
        }
        else {
          signature = Signature.getInstance(alg, session.provider);
        }
        signature.initSign(privateKey);
      }
      catch (GeneralSecurityException e) {
        // Cleared so that later update and sign calls do not use a half-initialised Signature.
        signature = null;
        throw new ArchiveException("Unable to create signature algorithm for: " + alg);
      }
    }
    else {
      // The Hash is built from the same algID that sign later uses to pick the prefix, so the
      // digest and the prefix agree.
      hash = new Hash(session, algID);
      this.privateKey = (RSAPrivateKey)privateKey;
    }
  }

  public void sign() throws ArchiveException {
    // If neither init path ran, rawSign stays null and signData is left unchanged.
    byte[] rawSign = null;

    //Using JCE signature
    if (signature != null) {
      try {
        rawSign = signature.sign();
      }
      catch (GeneralSecurityException e) {
        throw new ArchiveException("Error creating signature: " + e.getMessage());
      }
    }

    //Using own signature and crypto engine
    if (hash != null) {
      byte[] sig;
      switch (algID) {
        case (short)0x8003: sig = sigMD5; break;
        case (short)0x8004: sig = sigSHA1; break;
        case (short)0x800C: sig = sigSHA_256; break;
        case (short)0x800D: sig = sigSHA_384; break;
        case (short)0x800E: sig = sigSHA_512; break;
        default:
          throw new ArchiveException("Unsupported signature algorithm: " + algID);
      }

      byte[] hashData = hash.getHashValue();

      //The last byte of the DigestInfo prefix is the expected hash length
      if (hashData.length != (sig[sig.length-1] & 0xFF)) {
        throw new ArchiveException("Invalid signature hash size");
      }

      // Prefix followed by the hash. For example, a 32-byte SHA-256 hash after the 19-byte prefix
      // gives a 51-byte block.
      byte[] rawHash = new byte[sig.length + hashData.length];
      System.arraycopy(sig, 0, rawHash, 0, sig.length);
      System.arraycopy(hashData, 0, rawHash, sig.length, hashData.length);
      try {
        // The true flag marks these as private-key parameters, so PKCS1Encoding in encrypt mode
        // applies signature-style padding with the private exponent.
        RSAKeyParameters keyParam = new RSAKeyParameters(true, privateKey.getModulus(), privateKey.getPrivateExponent());
        PKCS1Encoding encode = new PKCS1Encoding(new RSAEngine());
        encode.init(true, keyParam);
        rawSign = encode.processBlock(rawHash, 0, rawHash.length);
      }
      catch (InvalidCipherTextException e) {
        throw new ArchiveException("Error creating signature: " + e.getMessage());
      }
    }

    if (rawSign != null) {
      //Move to little endian
      signData = new byte[rawSign.length];
      for (int i=0; i<signData.length; ++i) {
        signData[i] = rawSign[signData.length-i-1];
      }
    }
  }

  public void initVerify(X509Certificate cert) throws ArchiveException{
    // Kept for the own-engine path, which reads the RSA public key from it in verify. Unlike
    // initSign, the path here depends only on useJCE.
    this.cert = cert;

    //Using JCE signature
    if (session.useJCE()) {
      String alg;
      switch (algID) {
        case (short)0x8003: alg = "MD5WithRSA"; break;
        case (short)0x8004: alg = "SHA1WithRSA"; break;
        case (short)0x800C: alg = "SHA256WithRSA"; break;
        case (short)0x800D: alg = "SHA384WithRSA"; break;
        case (short)0x800E: alg = "SHA512WithRSA"; break;
        default:
          throw new ArchiveException("Unsupported signature algorithm: " + algID);
      }
      try {
        if (session.provider == null) {
          signature = Signature.getInstance(alg);
        }
        else {
          signature = Signature.getInstance(alg, session.provider);
        }
        signature.initVerify(cert);
      }
      catch (GeneralSecurityException e) {
        signature = null;
        throw new ArchiveException("Unable to create Signature algorithm for: " + alg);
      }
    }
    //Using own signature and crypto engine
    else {
      hash = new Hash(session, algID);
    }
  }

  public boolean verify() throws ArchiveException {
    boolean valid = true;

    // signData must already be set by load or sign. The bytes are reversed back into the order the
    // RSA step expects.
    byte[] rawSign = new byte[signData.length];

    //Move to normal endian
    for (int j=0; j<signData.length; ++j) {
      rawSign[signData.length-j-1] = signData[j];
    }

    //Using JCE signature
    if (signature != null) {
      // A GeneralSecurityException during JCE verification leaves valid false, so it counts as a
      // failed check.
      valid = false;
      try {
        valid = signature.verify(rawSign);
      }
      catch (GeneralSecurityException e) {
        //ignore
      }
    }

    //Using own signature and crypto engine
    if (hash != null) {
      byte[] hashData = hash.getHashValue();
      try {
        RSAPublicKey rsaKey = (RSAPublicKey)cert.getPublicKey();
        RSAKeyParameters keyParam = new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent());
        PKCS1Encoding encode = new PKCS1Encoding(new RSAEngine());
        encode.init(false, keyParam);
        // Public-key decryption removes the PKCS1 padding and returns the prefix followed by the
        // signed hash.
        byte[] rawHash = encode.processBlock(rawSign, 0, rawSign.length);

        byte[] sig = null;
        switch (algID) {
          case (short)0x8003: sig = sigMD5; break;
          case (short)0x8004: sig = sigSHA1; break;
          case (short)0x800C: sig = sigSHA_256; break;
          case (short)0x800D: sig = sigSHA_384; break;
          case (short)0x800E: sig = sigSHA_512; break;
          default:
            valid = false;
        }

        // The length check comes before the byte comparisons so that every index below stays
        // inside rawHash.
        if (sig != null && rawHash.length != sig.length + hashData.length) {
          valid = false;
        }
        else if (sig != null) {
          int i;
          for (i=0; i<sig.length; ++i) {
            if (sig[i] != rawHash[i]) {
              valid = false;
              break;
            }
          }

          if (hashData.length != (sig[sig.length-1] & 0xFF)) {
            valid = false;
          }
          // Hash bytes are compared without breaking early; any mismatch clears valid.
          for (i=0; i<hashData.length; ++i) {
            if (hashData[i] != rawHash[sig.length+i]) {
              valid = false;
            }
          }
        }
      }
      catch (InvalidCipherTextException e) {
        valid = false;
      }
    }

    // data is set only by load. The result is written at pos+1, inside the two-byte version field
    // that load read: 1 for valid and 2 for invalid.
    if (data != null) {
      if (valid) {
        data[pos+1] = 1;
      }
      else {
        data[pos+1] = 2;
      }
    }

    return valid;
  }

  public void update(byte b) throws ArchiveException {
    // Feeds whichever engine the last init call set up; if both fields are set, both receive the
    // byte.
    if (signature != null) {
      try {
        signature.update(b);
      }
      catch (GeneralSecurityException e) {
        throw new ArchiveException(e.getMessage());
      }

    }
    if (hash != null) {
      hash.update(b);
    }
  }

  public void update(byte[] data, int off, int len) throws ArchiveException {
    if (signature != null) {
      try {
        signature.update(data, off, len);
      }
      catch (GeneralSecurityException e) {
        throw new ArchiveException(e.getMessage());
      }
    }
    if (hash != null) {
      hash.update(data, off, len);
    }
  }

  public short getHashAlgID() {
    return algID;
  }

  /**
   * Must be called before initSign or initVerify, since both read algID to choose the algorithm.
   */
  public void setHashAlgID(short algID) {
    this.algID = algID;
  }

  /**
   * The new certificate ID is what save writes, and cert is what the own-engine verify reads its
   * public key from.
   */
  public void setCertID(X509Certificate cert) {
    this.cert = cert;
    certID = new CertID(cert);
  }
}
