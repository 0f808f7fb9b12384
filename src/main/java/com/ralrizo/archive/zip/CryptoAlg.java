package com.ralrizo.archive.zip;

/**
 * This class represent a crypto algorithm.
 */
class CryptoAlg {
  protected short id;
  protected int length;
  protected int flags;
  protected int version;

  /**
   * Create a new CryptoAlg
   * @param id
   * @param length
   * @param flags
   * @param version
   */
  public CryptoAlg(short id, int length, int flags, int version) {
    this.id = id;
    this.length = length;
    this.flags = flags;
    this.version = version;
  }

  /**
   * Return algid.
   * @return algid value.
   */
  public short getID() {
    return id;
  }

  /**
   * Return the java name of this algid.
   * @param algid
   * @return java name
   */
  public static String getJavaName(short algid) {
      String name = null;
      switch (algid) {
        case (short)0x6601: name="DES"; break;
        case (short)0x6602: name="RC2"; break;
        case (short)0x6603:
        case (short)0x6609: name="DESede"; break;
        case (short)0x660e:
        case (short)0x660f:
        case (short)0x6610: name="AES"; break;
        case (short)0x6705: name="IDEA"; break;
        case (short)0x6706: name="CAST5"; break;
        case (short)0x6801: name="RC4"; break;
      }
      return name;
  }

  /**
   * Return algorithm length.
   * @return algorithm length
   */
  public int getLength() {
    return length;
  }

  /**
   * Return flags.
   * @return flags
   */
  public int getFlags() {
    return flags;
  }

  public int getVersion() {
    return version;
  }
}
