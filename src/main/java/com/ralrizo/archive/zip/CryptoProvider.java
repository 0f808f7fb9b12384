package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;

import java.security.SecureRandom;

class CryptoProvider {
	protected static CryptoAlg[] algs;
	protected SecureRandom secureRandom;

	static {
		algs = new CryptoAlg[11];
		algs[0] = new CryptoAlg((short)0x8004, 160, 0x00000054, 40); //SHA1
		algs[1] = new CryptoAlg((short)0x800C, 256, 0x00000070, 63); //SHA_256
		algs[2] = new CryptoAlg((short)0x800D, 384, 0x00000070, 63); //SHA_384
		algs[3] = new CryptoAlg((short)0x800E, 512, 0x00000070, 63); //SHA_512
		algs[4] = new CryptoAlg((short)0x8003, 128, 0x00000014, 40); //MD5
		algs[5] = new CryptoAlg((short)0x6610, 256, 0x0000005B, 51); //AES 256
		algs[6] = new CryptoAlg((short)0x660F, 192, 0x0000005B, 51); //AES 192
		algs[7] = new CryptoAlg((short)0x660E, 128, 0x0000005B, 51); //AES128
		algs[8] = new CryptoAlg((short)0x6603, 168, 0x00000057, 50); //3DES 168
		algs[9] = new CryptoAlg((short)0x6706, 128, 0x00000411, 51); //CAST 128
		algs[10] = new CryptoAlg((short)0x6705, 128, 0x00000411, 51); //IDEA 128
	}

	/**
	 * Constructor
	 */
	public CryptoProvider() {
		secureRandom = new SecureRandom();
	}

	/**
	 * Get a CryptoAlg object using default algorithm length.
	 * @param algid algid
	 * @return The matching CryptoAlg object.
	 */
	public CryptoAlg createAlgorithm(int algid) throws ArchiveException {
		return createAlgorithm(algid, 0);
	}

	/**
	 * Get a CryptoAlg object.
	 * @param algid algid
	 * @param cbData algorithm length
	 * @return The matching CryptoAlg object.
	 */
	public CryptoAlg createAlgorithm(int algid, int cbData) throws ArchiveException {
		for (int i = 0; i < algs.length; ++i) {
			if (algs[i].getID() == algid) {
				if ((algs[i].getFlags()&0x10) > 0 || (algs[i].getLength() == cbData)) {
					return algs[i];
				}
			}
		}
		throw new ArchiveException("Unsupported algorithm: " + algid);
	}

	/**
	 * Get random data.
	 * @param cbData size of random data
	 * @return A new random data.
	 */
	public byte[] getRandom(int cbData) {
	  byte[] rnd = new byte[cbData];
		secureRandom.nextBytes(rnd);
		return rnd;
	}
}
