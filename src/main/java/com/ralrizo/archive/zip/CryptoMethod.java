package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.Hash;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.PKSession;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.AESWrapEngine;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import com.ralrizo.cryptography.CAPIKey;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the cryptographic information needed to encrypt or decrypt a zip
 * entry.
 * 
 * <pre>
 * ZipMethodFields blob structure:
 * Offset  Size    Component
 *  0       2       version           2, 3 or 4 (4 is 3 with HMAC data)
 *  2       2       algId             algorithm for encryption
 *  4       2       bitLen            key size in algId
 *  6       2       flags             bit field indicating how the blob is used
 * 
 * Blob follows at offset 8, but encoding variations based on version.
 * 
 * Version 2 Blob
 *  8       4       cRecip            recipient count
 *  12      2       hashAlg           public key hash algorithm ALG_ID (if cRecip > 0)
 *  14      2       cbHash            size of keyHash
 *  16      *       keyHash [cRecip]  cRecip entries each of cbHash size
 * 
 * Version 3 Blob
 *  8       2       cRand             size of sRand
 *  10      *       sRand [cRand]     random data
 *          4       cRecipV3          recipient count
 *          2       hashAlg           public key hash algorithm ALG_ID (if cRecipV3 > 0)
 *          2       cbHash            size of keyHash
 *          *       recipients [cRecipV3]
 * 
 *  Recipient
 *          2       cbRecipBlob       size of encrypted blob including keyHash
 *          *       keyHash           [cbHash]
 *          *       keyBlob           [cbRecipBlob - cbHash]
 *  
 *  Followed by HMAC data (version 4 only):
 *          2       numPKCS5          iteration exponent (password keys only)
 *          2       digestPKCS5       digest algorithm to use (password keys only)
 *          2       cbSalt            salt size (password keys only)
 *          *       salt [cbSalt]     (password keys only)
 *          2       hmacAlg           indicates hash alg (HMAC alg id)
 *  
 *  Followed by verification data:
 *          2       cbVerify
 *          *       verify            [cbVerify]
 * </pre>
 */
class CryptoMethod
{
  protected PKSession session;        // session
  protected CryptoProvider provider;  // provider for algorithms
  protected CryptoMethod master;      // parent for a method
  protected CryptoAlg masterAlg;      // master algorithm (when flags include 0x4000)
  protected int flags;                // field flags/status
  protected int state;                // current state of method
  protected CryptoAlg alg;            // method algorithm
  protected byte[] key;               // actual key bytes (from password or opening of keyBlob)
  protected byte[] verify;            // verification data
  protected short verifySize;         // size of verification data
  protected int recipientCount;       // number of recipients
  protected RecipientInfo[] recipientInfo; // public key members
  protected byte[] random;
  protected short hashAlg;            // hash algorithm for public keys
  protected short hashSize;           // size of hash in bytes
  protected short hmacAlg;            // HMAC algorithm
  protected short numPKCS5 = 4;       // iteration exponent for key derivation
  protected short digestPKCS5 = (short)0x800C; // SHA-256
  protected byte[] saltPKCS5;         // salt data for key generation

  protected KeyStore keyStore;

  protected Collection<X509Certificate> recipientCerts;
  protected HashMac hmac;

  protected KeyStorePasswordListener keyStorePasswordListener;

  /**
   * Create a new CryptoMethod.
   * 
   * @param session
   * @param provider
   */
  public CryptoMethod(PKSession session, CryptoProvider provider)
  {
    this.session = session;
    this.provider = provider;
  }

  /**
   * Initialize for an encryption method from alg ID and bit length.
   * 
   * @param flags
   *          flags for processing (low byte: 1 password, 2 public key, 3 both)
   * @param alg
   *          algorithm ID
   * @param length
   *          algorithm bit length (eg 128)
   * @throws ArchiveException
   */
  void init(int flags, int alg, int length) throws ArchiveException
  {
    init(flags, provider.createAlgorithm(alg, length));
  }

  /**
   * Initialize for an encryption method from an CryptoAlg.
   * 
   * @param flags
   *          flags for processing (low byte: 1 password, 2 public key, 3 both)
   * @param alg
   *          encryption algorithm to use
   * @throws ArchiveException
   */
  void init(int flags, CryptoAlg alg) throws ArchiveException
  {
    int accFlags = (flags & 0xFF);

    // Basic parameter checking
    if (((flags & 0xFF00) & ~0x4100) > 0)
      throw new ArchiveException("Invalid processing flags");

    if (accFlags != 1 && accFlags != 2 && accFlags != 3)
      throw new ArchiveException("Invalid access flags");

    // Fix flag inconsistencies
    if ((accFlags & 2) == 0 || (alg.getFlags() & 4) > 0)
      flags &= ~0x4000;

    if ((accFlags & 2) == 0)
      flags &= ~0x100;

    // HMAC is only valid for AES algorithms.
    switch (alg.id)
    {
    case 0x660E:
    case 0x660F:
    case 0x6610:
      if ((flags & 0x10000) > 0)
        flags &= ~0x4000;
      break;

    default:
      flags &= ~0x10000;
    }

    // Create master algorithm used to derive the key.
    if ((flags & 0x4000) > 0)
    {
      masterAlg = provider.createAlgorithm(0x6603);
    }

    // Save our state
    this.alg = alg;
    this.flags = flags;
    this.state = (flags & 3);

    if ((flags & 0x10000) > 0)
    {
      digestPKCS5 = (short)0x800C;
      numPKCS5 = 4;
      saltPKCS5 = provider.getRandom(32);
    }
  }

  /**
   * Determined the needed version to extract data for an entry.
   * 
   * @return version number required
   */
  int getVersionToExtract()
  {
    int versionToExtract;

    if (master != null)
    {
      versionToExtract = master.getVersionToExtract();
    }
    else
    {
      int ver = alg.getVersion();

      // HMAC requires a certain version.
      if ((flags & 0x10000) > 0)
        ver = Math.max(65, ver);

      if ((flags & 0x100) > 0)
        ver = Math.max(61, ver);

      versionToExtract = Math.max(50, ver);
    }

    return versionToExtract;
  }

  /**
   * Generate a random key suitable for this method's algorithm.
   * 
   * @param keyLength
   *          length of key in bytes
   * @param alg
   *          requested algorithm
   * @return random key bytes
   */
  byte[] genRandomKey(int keyLength, int alg)
  {
    int size;

    switch (alg)
    {
    case 0x6603:
      size = 24;
      break;
    default:
      size = keyLength;
    }

    return provider.getRandom(size);
  }

  /**
   * Setup the method's key using a password or public keys.
   * 
   * @param password
   * @return status flags for the key (@see getStatus())
   * @throws GeneralSecurityException
   * @throws ArchiveException
   */
  int deriveKey(byte[] password) throws GeneralSecurityException, ArchiveException
  {
    int accFlags = (flags & 0xFF);

    if (accFlags == 1)
    {
      if (password == null || password.length == 0)
      {
        throw new ArchiveException(6, "Need password");
      }
    }

    // See if the user already has a key.
    if ((accFlags & 2) > 0 && keyStore != null)
    {
      if (recipientCount > 0)
      {
        Hash hash = new Hash(session, hashAlg);
        Enumeration<String> aliasList = keyStore.aliases();

        while (aliasList.hasMoreElements())
        {
          String alias = aliasList.nextElement();

          if (keyStore.isKeyEntry(alias))
          {
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);

            // Look through key store for a matching cert:
            if (cert != null)
            {
              PublicKey pubKey = cert.getPublicKey();

              hash.reset();
              hash.update(pubKey.getEncoded());

              byte[] pubKeyHash = hash.getHashValue();

              // Would like to just do equality on hash values but the
              // recipientInfo is an unnatural mixture of hash info and
              // key blob
              for (int i = 0; i < recipientCount; i++)
              {
                if (Arrays.equals(pubKeyHash, recipientInfo[i].keyHash))
                {
                  key = decryptWithPrivateKey(alias, cert, recipientInfo[i].keyBlob);

                  if (key != null)
                  {
                    state &= ~1;

                    return getStatus();
                  }
                }
              }
            }
          }
        }
      }
    }

    // Assumes the method has been initialized! Need a valid
    // cryptographic algorithm to derive a key.
    if ((state & 1) > 0 && password != null && password.length > 0)
    {
      masterAlg = getMasterAlgorithm();

      boolean aes = false;

      if ((flags & 0x10000) > 0)
      {
        Digest digest;

        switch (digestPKCS5)
        {
        case (short)0x800D:
          digest = new SHA384Digest();
          break;
        case (short)0x800E:
          digest = new SHA512Digest();
          break;
        case (short)0x800C:
          digest = new SHA256Digest();
          break;
        default:
          digest = new SHA1Digest();
        }

        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(digest);
        int iterationCount = 1 << (numPKCS5 + 10); // power of 2 starting at 2^10

        generator.init(password, saltPKCS5, iterationCount);
        KeyParameter keyParam = (KeyParameter) generator.generateDerivedParameters(masterAlg.getLength());
        key = keyParam.getKey();
      }
      else
      {
        // Derive the key used for stream ciphers.
        int algLength = masterAlg.getLength() / 8; // in bytes

        switch (masterAlg.getID())
        {
        case 0x660E:
        case 0x660F:
        case 0x6610:
          aes = true;
          break;
        case 0x6603:
          algLength = 24;
          break;
        }

        key = CAPIKey.deriveKey(session, password, algLength, aes);
      }
    }

    // If the method requires public recipients then make sure needed info
    // is filled out. This check is done last because it does not affect
    // the state variable.

    if ((accFlags & 2) > 0)
    {
      if (masterAlg == null)
        masterAlg = getMasterAlgorithm();

      if (accFlags != 3 && key == null)
      {
        key = genRandomKey(masterAlg.getLength() / 8, masterAlg.getID());
      }

      if (recipientCerts != null)
      {
        // If we have recipient certificates then save them.
        saveRecipientKeys();

        // The key is now fully initialized.
        state &= ~2;
      }
    }

    return getStatus();
  }

  /**
   * Decrypts the symmetric key for this method.
   * 
   * @param alias
   *          alias of key
   * @param cert
   *          certificate for key
   * @param keyBlob
   *          encrypted key blob from the entry
   * @return decrypted key bytes (null of failure)
   * @throws ArchiveException
   */
  byte[] decryptWithPrivateKey(String alias, X509Certificate cert, byte[] keyBlob) throws ArchiveException
  {
    Key privateKey = null;
    int retry = 0;

    if (keyStorePasswordListener != null)
    {
      while (privateKey == null)
      {
        char[] keyPassword = keyStorePasswordListener.getKeyStorePassword(keyStore, cert, retry);

        if (keyPassword == null)
        {
          // User has aborted password gathering
          return null;
        }

        privateKey = null;
        try
        {
          privateKey = keyStore.getKey(alias, keyPassword);
        }
        catch (GeneralSecurityException e)
        {
          ++retry;
        }
      }

      // Skip over CAPI blob header and reverse key bytes.
      if (keyBlob == null || keyBlob.length < 12)
      {
        return null;
      }

      byte[] blob = new byte[keyBlob.length - 12];

      for (int j = 0, k = keyBlob.length - 1; j < blob.length; j++, k--)
      {
        blob[j] = keyBlob[k];
      }

      if (session.useJCE() == false && privateKey instanceof RSAPrivateKey)
      {
        // Use the Bouncy Castle
        try
        {
          RSAPrivateKey rsaKey = (RSAPrivateKey) privateKey;
          RSAKeyParameters keyParam = new RSAKeyParameters(true, rsaKey.getModulus(), rsaKey.getPrivateExponent());

          if ((flags & 0x100) > 0)
          {
            // RSA PKCS#1
            PKCS1Encoding encode = new PKCS1Encoding(new RSAEngine());
            encode.init(false, keyParam);

            return encode.processBlock(blob, 0, blob.length);
          }
          else
          {
            // OAEP encoding
            OAEPEncoding encode = new OAEPEncoding(new RSAEngine());
            encode.init(false, keyParam);

            return encode.processBlock(blob, 0, blob.length);
          }
        }
        catch (InvalidCipherTextException e)
        {
        }
      }
      else
      {
        // Use JCE (or 3rd party provider)
        try
        {
          Cipher cipher;
          String algName;

          if ((flags & 0x100) > 0)
          {
            algName = "RSA/ECB/PKCS1Padding";
          }
          else
          {
            algName = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
          }

          if (session.provider == null)
          {
            cipher = Cipher.getInstance(algName);
          }
          else
          {
            cipher = Cipher.getInstance(algName, session.provider);
          }

          cipher.init(Cipher.DECRYPT_MODE, privateKey);
          return cipher.doFinal(blob);
        }
        catch (GeneralSecurityException e)
        {
        }
      }
    }

    return null;
  }

  /**
   * Encrypts the symmetric encryption key with one or more RSA public keys.
   * 
   * @throws ArchiveException
   */
  void saveRecipientKeys() throws ArchiveException
  {
    // Allocate recipient info structures.
    recipientCount = recipientCerts.size();
    recipientInfo = new RecipientInfo[recipientCount];

    if (hashAlg == 0)
    {
      hashAlg = (short)0x8004; // SHA-1
      hashSize = 20;
    }

    Hash hash = new Hash(session, hashAlg);
    int algId = masterAlg.getID();
    int i = 0;

    for (X509Certificate cert: recipientCerts)
    {
      byte[] keyBlob;
      byte[] publicKey = cert.getPublicKey().getEncoded();

      hash.reset();
      hash.update(publicKey);

      // Let the JCE provider do the encryption of the key.
      if (session.useJCE())
      {
        try
        {
          Cipher cipher;
          String algName;

          if ((flags & 0x100) > 0)
          {
            algName = "RSA/ECB/PKCS1Padding";
          }
          else
          {
            algName = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
          }

          if (session.provider == null)
          {
            cipher = Cipher.getInstance(algName);
          }
          else
          {
            cipher = Cipher.getInstance(algName, session.provider);
          }

          cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
          keyBlob = cipher.doFinal(key);
        }
        catch (GeneralSecurityException e)
        {
          recipientInfo = null;
          throw new ArchiveException(e.getMessage());
        }
      }
      else
      {
        RSAPublicKey rsaKey = (RSAPublicKey) cert.getPublicKey();

        try
        {
          RSAKeyParameters keyParam = new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent());

          if ((flags & 0x100) > 0)
          {
            // RSA with PKCS#1 encoding
            PKCS1Encoding encode = new PKCS1Encoding(new RSAEngine());
            encode.init(true, keyParam);

            keyBlob = encode.processBlock(key, 0, key.length);
          }
          else
          {
            // OAEP encoding
            OAEPEncoding encode = new OAEPEncoding(new RSAEngine());
            encode.init(true, keyParam);

            keyBlob = encode.processBlock(key, 0, key.length);
          }
        }
        catch (InvalidCipherTextException e)
        {
          recipientInfo = null;
          throw new ArchiveException(e.getMessage());
        }
      }

      // Put an CAPI "default" compatible blob header in front of the key
      // data, followed by the key bytes in reverse order.
      byte[] bindata = new byte[keyBlob.length + 12];

      bindata[0] = 1; // CAPI simple blob
      bindata[1] = 2; // CAPI version 2
      bindata[4] = (byte) (algId & 0xFF);
      bindata[5] = (byte) ((algId >> 8) & 0xFF);
      bindata[6] = (byte) ((algId >> 16) & 0xFF);
      bindata[7] = (byte) ((algId >> 24) & 0xFF);
      bindata[9] = (byte) 0xA4;

      for (int j = 0, k = keyBlob.length - 1; j < keyBlob.length; j++, k--)
      {
        bindata[j + 12] = keyBlob[k];
      }

      recipientInfo[i++] = new RecipientInfo(hash.getHashValue(), bindata);
    }
  }

  /**
   * Corrects IV size based on algorithm ID. If IV is longer than needed, the
   * extra bytes are discarded. If shorter than needed, the IV is padded out with
   * zeros.
   * 
   * @param algID
   *          requested algorithm ID
   * @param iv
   *          starting IV
   * 
   * @return correct sized IV (may be the same as the passed in iv parameter)
   */
  protected byte[] adjustIV(short algID, byte[] iv)
  {
    short len = 16;

    switch (algID)
    {
    case 0x6603:
    case 0x6609:
    case 0x6705:
    case 0x6706:
      len = 8;
      break;
    case 0x660E:
    case 0x660F:
    case 0x6610:
      len = 16;
      break;
    }

    if (iv.length > len)
    {
      byte[] temp = new byte[len];
      System.arraycopy(iv, 0, temp, 0, len);
      iv = temp;
    }

    if (iv.length < len)
    {
      byte[] temp = new byte[len];
      System.arraycopy(iv, 0, temp, 0, iv.length);
      iv = temp;
    }

    return iv;
  }

  /**
   * Encrypt or decrypt the CBC random data.
   * 
   * @param iv
   *          initialization vector
   * @param encrypt
   *          true to encrypt, false to decrypt data
   * @param data
   *          input data to en/decrypt
   * @return en/decrypted bytes
   * @throws ArchiveException
   */
  byte[] processRandomData(byte[] iv, boolean encrypt, byte[] data) throws ArchiveException
  {
    short algID = alg.getID();

    if ((flags & 0x4000) > 0)
      algID = 0x6603;

    iv = adjustIV(algID, iv);

    // Use Java Crypto Extensions for transformation
    if (session.useJCE())
    {
      String algName = CryptoAlg.getJavaName(algID);

      SecretKey sKey = new SecretKeySpec(key, algName);
      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      byte[] cipherText;

      try
      {
        Cipher c = Cipher.getInstance(algName + "/CBC/PKCS5Padding");
        c.init(encrypt?Cipher.ENCRYPT_MODE:Cipher.DECRYPT_MODE, sKey, ivSpec);
        cipherText = c.doFinal(data);
      }
      catch (BadPaddingException e)
      {
        cipherText = null;
      }
      catch (GeneralSecurityException e)
      {
        throw new ArchiveException("Invalid encryption: " + algID);
      }
      return cipherText;

    }

    // Use the Bouncy Castle provider for 3DES, AES, IDEA, CAST
    BlockCipher engine;

    switch (algID)
    {
    case 0x660E:
    case 0x660F:
    case 0x6610:
      engine = new AESEngine();
      break;
    case 0x6603:
    case 0x6609:
      engine = new DESedeEngine();
      break;

    case 0x6705:
      engine = new IDEAEngine();
      break;

    case 0x6706:
      engine = new CAST5Engine();
      break;

    default:
      throw new ArchiveException("Invalid encryption: " + algID);
    }

    BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));

    cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));

    byte[] cipherText = new byte[cipher.getOutputSize(data.length)];
    int outputLen = cipher.processBytes(data, 0, data.length, cipherText, 0);

    try
    {
      outputLen += cipher.doFinal(cipherText, outputLen);
    }
    catch (CryptoException e)
    {
      return null;
    }

    // If there is padding, we want to trim it.
    if (outputLen != cipherText.length)
    {
      byte[] temp = new byte[outputLen];

      System.arraycopy(cipherText, 0, temp, 0, temp.length);
      cipherText = temp;
    }

    return cipherText;
  }

  /**
   * Creates a new CryptoMethod to process one file entry using this method.
   * 
   * @param encrypt
   *          true to encrypt, false to decrypt
   * @param iv
   *          CBC IV bytes
   * @return new method for file entry, or null on failure
   * @throws ArchiveException
   */
  CryptoMethod adjustKey(boolean encrypt, byte[] iv) throws ArchiveException
  {
    CryptoMethod method;

    if (master != null)
    {
      // Easy case, just create the CryptoMethod using the master.
      method = master.adjustKey(encrypt, iv);
    }
    else
    {
      if (key == null)
      {
        return null;
      }

      method = new CryptoMethod(session, provider);

      if ((flags & 0x10000) > 0)
      {
        AESWrapEngine engine = new AESWrapEngine();
        byte[] iv8 = new byte[8];

        System.arraycopy(iv, 0, iv8, 0, iv8.length);

        ParametersWithIV keyParam = new ParametersWithIV(new KeyParameter(key), iv8);

        if (encrypt)
        {
          byte[] newKey = provider.getRandom(key.length);

          engine.init(true, keyParam);
          random = engine.wrap(newKey, 0, newKey.length);
          method.key = newKey;
        }
        else
        {
          // Try to unwrap the key
          try
          {
            engine.init(false, keyParam);
            method.key = engine.unwrap(random, 0, random.length);
          }
          catch (InvalidCipherTextException e)
          {
            return null;
          }
        }

        method.alg = alg;

        if (this.hmacAlg == 0)
          this.hmacAlg = (short)0x800C; // SHA-256

        method.hmacAlg = this.hmacAlg;
      }
      else
      {
        // The random data is 128 bytes and the entry key is derived from
        // the iv followed by the random data.
        byte[] randomData;

        if (encrypt)
        {
          // If encrypting, invent some random data, then encrypt and save.
          randomData = provider.getRandom(128);
          random = processRandomData(iv, true, randomData);

          if (random == null)
          {
            throw new ArchiveException("Unable to encrypt random data");
          }
        }
        else
        {
          // Decrypting random data
          randomData = processRandomData(iv, false, random);

          if (randomData == null)
          {
            return null;
          }
        }

        byte[] pwd = new byte[iv.length + randomData.length];

        System.arraycopy(iv, 0, pwd, 0, iv.length);
        System.arraycopy(randomData, 0, pwd, iv.length, randomData.length);

        // The method is deriving the key locally, so build it using the CAPI
        // derive algorithm.
        int algLength = alg.getLength() / 8;
        boolean aes = false;

        switch (alg.getID())
        {
        case 0x6603:
          algLength = 24;
          break;
        case 0x660E:
        case 0x660F:
        case 0x6610:
          aes = true;
          break;
        }

        method.key = CAPIKey.deriveKey(session, pwd, algLength, aes);
      }

      method.master = this;
      method.flags = 0;
      method.state = 0;
      method.verifySize = this.verifySize;
    }

    return method;
  }

  protected boolean initHMac(byte[] iv) throws ZipException
  {
    boolean found = false;

    if (hmacAlg == 0)
    {
      hmac = null;
    }
    else
    {
      Hash hash = new Hash(session, (short)0x800E);

      hash.update(iv);
      hash.update(key); // CRC probably faster but want to enforce strength.

      byte[] hashKey = hash.getHashValue();

      // Key the HMAC with up to 64 bytes of the hash.
      hmac = new HashMac(session, hmacAlg);
      hmac.init(hashKey, 0, Math.min(hashKey.length, 64));

      // Include the algorithm OIDs into the hmac.

      int algID = hmac.getHashAlgID();
      byte[] oid;

      switch (algID)
      {
      case (short)0x8004:
        oid = new byte[] {
          0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x02, 0x07
        };
        break;
      case (short)0x800C:
        oid = new byte[] {
          0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x02, 0x09
        };
        break;
      case (short)0x800D:
        oid = new byte[] {
          0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x02, 0x0A
        };
        break;
      case (short)0x800E:
        oid = new byte[] {
          0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x02, 0x0B
        };
        break;
      default:
        throw new ZipException("Unsupported HMAC algorithm: " + algID);
      }

      hmac.update(oid);

      algID = getAlgorithm().getID();
      byte[] encOid;

      switch (algID)
      {
      case 0x660E:
        encOid = new byte[] {
          0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x01, 0x02
        };
        break;
      case 0x660F:
        encOid = new byte[] {
          0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x01, 0x16
        };
        break;
      case 0x6610:
        encOid = new byte[] {
          0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x01, 0x2A
        };
        break;
      default:
        throw new ZipException("Unsupported encryption algorithm: " + algID);
      }

      hmac.update(encOid);
      found = true;
    }

    return found;
  }

  int getHMacRecordSize()
  {
    int size = 0;

    // HMAC Header: algId (2) + size (4), followed by HMAC.
    switch (hmacAlg)
    {
    case (short)0x8004:
      size += 20;
      break;
    case (short)0x800C:
      size += 32;
      break;
    case (short)0x800D:
      size += 48;
      break;
    case (short)0x800E:
      size += 64;
    }

    if (size > 0)
    {
      size += 6;
    }

    return size;
  }

  /**
   * Gets an input stream that decrypts data using this method and the passed in
   * initialize vector.
   * 
   * @param in
   *          input stream of (encrypted) bytes (compressed or not)
   * @param iv
   *          CBC initialization vector for encryption
   * @return stream of decrypted bytes for this entry, or null if the key is wrong
   * @throws IOException
   */
  InputStream getDecryptStream(InputStream in, byte[] iv) throws IOException
  {
    InputStream cipherStream;
    short algID = getAlgorithm().getID();

    iv = adjustIV(algID, iv);

    if (initHMac(iv))
    {
      // Add a hash input stream for end-of-stream validation.
      HashInputStream hashInputStream = new HashInputStream(session, in, false);

      hashInputStream.hmac = hmac;
      in = hashInputStream;
    }

    if (session.useJCE())
    {
      String algName = CryptoAlg.getJavaName(algID);

      SecretKey secretkey = new SecretKeySpec(key, algName);
      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      try
      {
        Cipher cipher;

        if (session.provider == null)
        {
          cipher = Cipher.getInstance(algName + "/CBC/PKCS5Padding");
        }
        else
        {
          cipher = Cipher.getInstance(algName + "/CBC/PKCS5Padding", session.provider);
        }

        cipher.init(Cipher.DECRYPT_MODE, secretkey, ivSpec);
        cipherStream = new CipherInputStream(in, cipher);
      }
      catch (GeneralSecurityException e)
      {
        throw new ArchiveException(e.getMessage());
      }
    }
    else
    {
      BlockCipher engine;

      switch (algID)
      {
      case 0x660E:
      case 0x660F:
      case 0x6610:
        engine = new AESEngine();
        break;
      case 0x6603:
      case 0x6609:
        engine = new DESedeEngine();
        break;

      case 0x6705:
        engine = new IDEAEngine();
        break;

      case 0x6706:
        engine = new CAST5Engine();
        break;

      default:
        throw new ArchiveException("Invalid encryption: " + algID);
      }

      BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
      cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));

      cipherStream = new BlockCipherInputStream(in, cipher);
    }

    // Create extra buffer to read verification data into for a quick check.
    if (verifySize < 4)
    {
      throw new IOException("Invalid verification data size");
    }

    byte[] junk = new byte[verifySize];
    int len = BufferUtil.read(cipherStream, junk, 0, junk.length);

    if (len != junk.length)
    {
      throw new IOException("Unable to read verification data");
    }

    // Try decrypting the check data using the CRC32:
    CRC32 crc = new CRC32();

    crc.update(junk, 0, junk.length - 4);
    int computedCrc = (int) crc.getValue();
    int storedCrc = BufferUtil.load32(junk, junk.length - 4);

    // If CRC's match then the key was likely correct. NOTE: it still might not be
    // given the nature of CRC32 but may be worth while to encrypt data using a
    // more secure hash.
    if (computedCrc != storedCrc)
    {
      // Encryption key is wrong!
      cipherStream = null;
    }

    return cipherStream;
  }

  /**
   * Gets an output stream that encrypts data using this method and the passed in
   * initialize vector.
   * 
   * @param out
   *          output stream of (encrypted) bytes (compressed or not)
   * @param iv
   *          CBC initialization vector for encryption
   * @return stream of encrypted bytes for this entry (compressed or not)
   * @throws IOException
   */
  OutputStream getEncryptStream(OutputStream out, byte[] iv) throws IOException
  {
    OutputStream cipherStream;
    short algID = getAlgorithm().getID();

    iv = adjustIV(algID, iv);

    if (initHMac(iv))
    {
      HashOutputStream hashOutputStream = new HashOutputStream(session, out, false);

      hashOutputStream.hmac = hmac;
      out = hashOutputStream;
    }

    int blockSize;

    if (session.useJCE())
    {
      String algName = CryptoAlg.getJavaName(algID);

      SecretKey secretkey = new SecretKeySpec(key, algName);
      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      try
      {
        Cipher cipher;

        if (session.provider == null)
        {
          cipher = Cipher.getInstance(algName + "/CBC/PKCS5Padding");
        }
        else
        {
          cipher = Cipher.getInstance(algName + "/CBC/PKCS5Padding", session.provider);
        }

        cipher.init(Cipher.ENCRYPT_MODE, secretkey, ivSpec);
        cipherStream = new CipherOutputStream(out, cipher);
        blockSize = cipher.getBlockSize();
      }
      catch (GeneralSecurityException e)
      {
        throw new ArchiveException(e.getMessage());
      }
    }
    else
    {
      BlockCipher engine;

      switch (getAlgorithm().getID())
      {
      case 0x660E:
      case 0x660F:
      case 0x6610:
        engine = new AESEngine();
        break;
      case 0x6603:
      case 0x6609:
        engine = new DESedeEngine();
        break;

      case 0x6705:
        engine = new IDEAEngine();
        break;

      case 0x6706:
        engine = new CAST5Engine();
        break;

      default:
        throw new ArchiveException("Invalid encryption: " + getAlgorithm().getID());
      }

      BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
      cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));

      cipherStream = new BlockCipherOutputStream(out, cipher);
      blockSize = cipher.getBlockSize();
    }

    // The verification data is up to 128 bytes (a multiple of the block size)
    // and ends with a 4 byte CRC32 of the bytes before it.
    int junkSize = (128 / blockSize) * blockSize;

    if (junkSize == 0)
    {
      junkSize = blockSize;
    }

    verify = provider.getRandom(junkSize);

    CRC32 crc = new CRC32();

    crc.update(verify, 0, verify.length - 4);

    BufferUtil.save32(verify, verify.length - 4, (int) crc.getValue());

    return cipherStream;
  }

  public CryptoAlg getAlgorithm()
  {
    return(master == null)?alg:master.getAlgorithm();
  }

  public CryptoAlg getMasterAlgorithm()
  {
    return(masterAlg != null)?masterAlg:alg;
  }

  public int getStatus()
  {
    return state; // 0==valid; &2==pubkey, &1==password
  }

  public int load(byte data[], int off, int format) throws ArchiveException
  {
    int pos = off;

    checkAvailable(data, pos, 8);

    short ver = BufferUtil.load16(data, pos);
    pos += 2;
    if (ver > 4)
    {
      throw new ArchiveException("Unsupported version");
    }

    short algId = BufferUtil.load16(data, pos);
    pos += 2;

    short bitLen = BufferUtil.load16(data, pos);
    pos += 2;

    int flags = BufferUtil.load16_int(data, pos);
    pos += 2;

    if (ver == 4)
    {
      // ver=4 means ver=3 plus new HMAC support
      flags |= 0x10000;
      ver = 3;
    }

    // A format of 0 accepts any version.
    if (format != 0 && ver != format)
    {
      // bad format
      throw new ArchiveException("Unsupported version");
    }

    short accFlags = (short) (flags & 0xFF);

    if (((short) (flags & 0xFF00) & ~0x4100) > 0)
    {
      throw new ArchiveException("Unsupported processing flags");
    }

    if (accFlags != 1 && accFlags != 2 && accFlags != 3)
    {
      throw new ArchiveException("Unsupported key access flags");
    }

    if (ver == 2)
    {
      checkAvailable(data, pos, 4);
      recipientCount = BufferUtil.load32(data, pos);
      pos += 4;

      if (recipientCount > 0)
      {
        checkAvailable(data, pos, 4);
        hashAlg = BufferUtil.load16(data, pos);
        pos += 2;

        hashSize = BufferUtil.load16(data, pos);
        pos += 2;

        if (hashSize <= 0 || recipientCount > (data.length - pos) / hashSize)
        {
          throw new ArchiveException("Invalid encryption header");
        }

        recipientInfo = new RecipientInfo[recipientCount];

        for (int i = 0; i < recipientCount; i++)
        {
          checkAvailable(data, pos, hashSize);
          recipientInfo[i] = new RecipientInfo(hashSize, 0);

          System.arraycopy(data, pos, recipientInfo[i].keyHash, 0, hashSize);
          pos += hashSize;
        }
      }
    }
    else if (ver == 3)
    {
      // Initialized fields to default and then override as needed
      hmacAlg = 0;

      short cbRand;

      checkAvailable(data, pos, 2);
      cbRand = BufferUtil.load16(data, pos);
      pos += 2;

      if (cbRand > 0)
      {
        checkAvailable(data, pos, cbRand);
        random = new byte[cbRand];
        System.arraycopy(data, pos, random, 0, cbRand);
        pos += cbRand;
      }

      checkAvailable(data, pos, 4);
      recipientCount = BufferUtil.load32(data, pos);
      pos += 4;

      if (recipientCount > 0)
      {
        checkAvailable(data, pos, 4);
        hashAlg = BufferUtil.load16(data, pos);
        pos += 2;

        hashSize = BufferUtil.load16(data, pos);
        pos += 2;

        if (hashSize <= 0 || recipientCount > (data.length - pos) / (hashSize + 2))
        {
          throw new ArchiveException("Invalid encryption header");
        }

        recipientInfo = new RecipientInfo[recipientCount];

        for (int i = 0; i < recipientCount; i++)
        {
          checkAvailable(data, pos, 2);
          int size = BufferUtil.load16(data, pos);
          pos += 2;

          if (size <= hashSize)
          {
            throw new ArchiveException("Invalid encryption header");
          }

          checkAvailable(data, pos, size);
          recipientInfo[i] = new RecipientInfo(hashSize, size - hashSize);
          System.arraycopy(data, pos, recipientInfo[i].keyHash, 0, hashSize);
          pos += hashSize;
          System.arraycopy(data, pos, recipientInfo[i].keyBlob, 0, size - hashSize);
          pos += size - hashSize;
        }
      }

      if ((0x10000 & flags) > 0)
      {
        // With HMAC support, password keys carry the PKCS#5 parameters,
        // followed by the HMAC algorithm to use.
        if ((flags & 1) > 0)
        {
          checkAvailable(data, pos, 6);
          numPKCS5 = BufferUtil.load16(data, pos);
          pos += 2;

          digestPKCS5 = BufferUtil.load16(data, pos);
          pos += 2;

          short saltSize = BufferUtil.load16(data, pos);
          pos += 2;

          checkAvailable(data, pos, saltSize);
          saltPKCS5 = new byte[saltSize];
          System.arraycopy(data, pos, saltPKCS5, 0, saltSize);
          pos += saltSize;
        }

        checkAvailable(data, pos, 2);
        hmacAlg = BufferUtil.load16(data, pos);
        pos += 2;
      }

      checkAvailable(data, pos, 2);
      verifySize = BufferUtil.load16(data, pos);
      pos += 2;

      if (verifySize > 0)
      {
        checkAvailable(data, pos, verifySize);
        verify = new byte[verifySize];
        System.arraycopy(data, pos, verify, 0, verifySize);
        pos += verifySize;
      }
    }

    if ((flags & 0x4000) > 0)
    {
      masterAlg = provider.createAlgorithm(0x6603);
    }

    alg = provider.createAlgorithm(algId, bitLen);
    this.flags = flags;
    this.state = flags & 0x03;

    return(pos - off);
  }

  private static void checkAvailable(byte[] data, int pos, int size) throws ArchiveException
  {
    if (size < 0 || pos < 0 || size > data.length - pos)
    {
      throw new ArchiveException("Invalid encryption header");
    }
  }

  public int save(byte dst[], int pos, int format) throws ArchiveException
  {
    int off = pos, size;

    size = sizeMax(format);
    if (size > dst.length - pos)
    {
      throw new ArchiveException("Buffer too small");
    }

    if (master == null)
    {
      if (format == 3 && (flags & 0x10000) > 0)
      {
        BufferUtil.save16(dst, off, 4);
      }
      else
      {
        BufferUtil.save16(dst, off, format);
      }
      off += 2;

      BufferUtil.save16(dst, off, alg.getID());
      off += 2;

      BufferUtil.save16(dst, off, alg.getLength());
      off += 2;

      BufferUtil.save16(dst, off, flags);
      off += 2;

      if (format == 2)
      {
        BufferUtil.save32(dst, off, recipientCount);
        off += 4;
        if (recipientCount > 0)
        {
          BufferUtil.save16(dst, off, hashAlg);
          off += 2;

          BufferUtil.save16(dst, off, hashSize);
          off += 2;

          for (int i = 0; i < recipientInfo.length; i++)
          {
            System.arraycopy(recipientInfo[i].keyHash, 0, dst, off, hashSize);
            off += hashSize;
          }
        }
      }
      else if (format == 3)
      {
        if (random == null)
          throw new ArchiveException("Missing random data");

        BufferUtil.save16(dst, off, random.length);
        off += 2;
        System.arraycopy(random, 0, dst, off, random.length);
        off += random.length;

        BufferUtil.save32(dst, off, recipientCount);
        off += 4;
        if (recipientCount > 0)
        {
          BufferUtil.save16(dst, off, hashAlg);
          off += 2;

          BufferUtil.save16(dst, off, hashSize);
          off += 2;

          for (int i = 0; i < recipientInfo.length; i++)
          {
            // record size includes the key hash:
            BufferUtil.save16(dst, off, hashSize + recipientInfo[i].keyBlob.length);
            off += 2;

            System.arraycopy(recipientInfo[i].keyHash, 0, dst, off, hashSize);
            off += hashSize;

            System.arraycopy(recipientInfo[i].keyBlob, 0, dst, off, recipientInfo[i].keyBlob.length);
            off += recipientInfo[i].keyBlob.length;
          }
        }

        if ((flags & 0x10000) > 0)
        {
          if ((flags & 1) > 0)
          {
            BufferUtil.save16(dst, off, numPKCS5);
            off += 2;

            BufferUtil.save16(dst, off, digestPKCS5);
            off += 2;

            BufferUtil.save16(dst, off, saltPKCS5.length);
            off += 2;

            System.arraycopy(saltPKCS5, 0, dst, off, saltPKCS5.length);
            off += saltPKCS5.length;
          }

          BufferUtil.save16(dst, off, hmacAlg);
          off += 2;
        }
      }
    }
    else
    {
      off += master.save(dst, off, format);
      if (format == 3)
      {
        if (verify == null)
          throw new ArchiveException("Missing verification data");

        BufferUtil.save16(dst, off, verify.length);
        off += 2;
      }
    }

    return(off - pos);
  }

  public int sizeMax(int format)
  {
    int size = 8;

    if (master == null)
    {
      switch (format)
      {
      case 2:
        size += 4;
        if (recipientCount > 0)
          size = recipientCount * hashSize + 4 + 12; // 12 is size of min header
        break;
      case 3:
        size += random.length + 6; // 2 length + random + 4 count
        if (recipientCount > 0 && recipientInfo != null)
        {
          size += 4;
          for (int i = 0; i < recipientCount; i++)
          {
            size += 2;
            size += hashSize;
            size += recipientInfo[i].keyBlob.length;
          }
        }

        if ((flags & 0x10000) > 0)
        {
          if ((flags & 1) > 0)
          {
            size += 6;
            size += saltPKCS5.length;
          }

          size += 2; // for hmacAlg
        }
        break;
      }
    }
    else
    {
      size = master.sizeMax(format);
      if (format != 1 && flags != 2)
      {
        size += verify.length + 2;
      }
    }

    return size;
  }

  public void setKeyStore(KeyStore keyStore, KeyStorePasswordListener keyStorePasswordListener)
  {
    this.keyStore = keyStore;
    this.keyStorePasswordListener = keyStorePasswordListener;
  }

  ////////////////////////////////////////////////////////////////////////
  // CryptoMethod Helper Class
  ////////////////////////////////////////////////////////////////////////

  class RecipientInfo
  {
    byte[] keyHash;   // hash of recipient's public key
    byte[] keyBlob;   // encrypted key data

    RecipientInfo(int hashSize, int blobSize)
    {
      if (hashSize == 0)
        throw new IllegalArgumentException("Invalid hash size");

      keyHash = new byte[hashSize];
      if (blobSize > 0)
      {
        keyBlob = new byte[blobSize];
      }
    }

    RecipientInfo(byte[] hash, byte[] blob)
    {
      keyHash = hash;
      keyBlob = blob;
    }
  }

  // Implements a CipherOutputStream for BouncyCastle's BufferedBlockCipher and
  // BlockCipher instances and does the same as JCE's implementation.
  class BlockCipherOutputStream extends OutputStream
  {
    private OutputStream out;
    private final BufferedBlockCipher cipher;
    private final byte[] buf;

    BlockCipherOutputStream(OutputStream out, BufferedBlockCipher cipher)
    {
      this.out = out;
      this.cipher = cipher;
      this.buf = new byte[2048];
    }

    /**
     * Writes the specified byte to this output stream.
     * 
     * @param b
     *          the byte to write
     * @throws IOException
     *           if an I/O error occurs
     */
    @Override
    public void write(int b) throws IOException
    {
      int outLen = cipher.processByte((byte) b, buf, 0);

      if (outLen > 0)
      {
        out.write(buf, 0, outLen);
      }
    }

    /**
     * Writes the contents of the specified byte array to this output stream. It
     * will encrypt the bytes before writing to the underlying output stream.
     * 
     * @param b
     *          the bytes to write
     * @param off
     *          the offset
     * @param len
     *          the number of bytes to write
     * @throws IOException
     *           if an I/O error occurs
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
      while (len > 0)
      {
        int limit = Math.min(len, 2048);

        int outLen = cipher.processBytes(b, off, limit, buf, 0);

        if (outLen > 0)
        {
          out.write(buf, 0, outLen);
        }

        len -= limit;
        off += limit;
      }
    }

    /**
     * Closes this output stream and releases any system resources associated with
     * the stream.
     * 
     * @throws IOException
     *           if an I/O error occurs
     */
    @Override
    public void close() throws IOException
    {
      try
      {
        int outLen = cipher.doFinal(buf, 0);
        if (outLen > 0)
        {
          out.write(buf, 0, outLen);
        }
      }
      catch (Exception e)
      {
        throw new IOException("Error closing stream: " + e.getMessage());
      }

      flush();
      out.close();
    }
  }

  // Implements a CipherInputStream for BouncyCastle's BufferedBlockCipher and
  // BlockCipher instances and does the same as JCE's implementation.
  class BlockCipherInputStream extends InputStream
  {
    private boolean finalized = false;
    private InputStream in;
    private BufferedBlockCipher cipher;
    private byte[] buf;
    private byte[] inBuf;
    private int bufOff;
    private int maxBuf;

    BlockCipherInputStream(InputStream in, BufferedBlockCipher cipher)
    {
      this.in = in;
      this.cipher = cipher;
      this.buf = new byte[cipher.getOutputSize(1024)];
      this.inBuf = new byte[1024];
    }

    /**
     * Obtain the next block of data; -1 is returned at EOF.
     * 
     * @return the number of bytes in the data block.
     * @throws IOException
     *           an i/o error occurred performing cipher transform.
     */
    private int nextBlock() throws IOException
    {
      int available = in.read(inBuf, 0, inBuf.length);
      if (available < 0)
      {
        // Return EOF if already finalized.
        if (finalized)
        {
          return -1;
        }

        // Look for last block, including block padding.
        bufOff = 0;
        try
        {
          maxBuf = cipher.doFinal(buf, 0);
        }
        catch (Exception e)
        {
          throw new IOException("Error processing final block: " + e.getMessage());
        }

        finalized = true;
        return(bufOff == maxBuf)?-1:maxBuf;
      }

      // The underlying stream is not finished, perform update.
      bufOff = 0;
      maxBuf = cipher.processBytes(inBuf, 0, available, buf, 0);
      return(maxBuf == 0)?nextBlock():maxBuf;
    }

    @Override
    public int available() throws IOException
    {
      int len = maxBuf - bufOff;

      return len + in.available();
    }

    @Override
    public int read() throws IOException
    {
      return(bufOff == maxBuf && nextBlock() < 0)?-1:(buf[bufOff++] & 0xFF);
    }

    /**
     * Reads some bytes from the stream and returns the amount read. The bytes are
     * stored in specified part of the argument array.
     * 
     * @param b
     *          the buffer to read the bytes into
     * @param off
     *          the offset
     * @param len
     *          the amount of bytes to read
     * @return the number of bytes read
     * @throws IOException
     *           if an I/O error occurs
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
      int total = 0;
      while (len > 0)
      {
        if (bufOff == maxBuf && nextBlock() < 0)
        {
          return total > 0?total:-1;
        }

        int available = maxBuf - bufOff;
        if (len <= available)
        {
          System.arraycopy(buf, bufOff, b, off, len);
          bufOff += len;
          total += len;
          break;
        }
        else
        {
          System.arraycopy(buf, bufOff, b, off, available);
          bufOff = maxBuf;
          total += available;
          off += available;
          len -= available;
        }
      }
      return total;
    }
  }
}
