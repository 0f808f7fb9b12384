/*
 * Computes a checksum or message digest over streamed bytes, picking one backend at construction:
 * a CRC32 for algorithm 1, a JCE MessageDigest when the session asks for JCE, or a Bouncy Castle
 * digest otherwise. Only one of crc, md and digest is set, and update, getHashValue and reset
 * dispatch to it by checking crc, then md, then digest.
 */
package com.ralrizo.archive;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash
{
	protected int algID;
	protected CRC32 crc;
	protected MessageDigest md;
	protected Digest digest;
	protected byte[] hashValue;
	protected byte[] one = new byte[1];

	public Hash(PKSession session, int hashAlg)
	{
		algID = hashAlg;
		// Algorithm 1 selects CRC32 whatever the session's JCE setting.
		if (hashAlg == 1)
			crc = new CRC32();
		else if (session.useJCE)
		{
			String alg;
			switch (hashAlg)
			{
				// The labels are cast to short, so 0x8004 matches only the sign-extended int
				// -32764, not 32772; callers must pass the id as a short widened to int.
				case (short)0x8004:
					alg = "SHA-1";
					break;
				case (short)0x800C:
					alg = "SHA-256";
					break;
				case (short)0x800D:
					alg = "SHA-384";
					break;
				case (short)0x800E:
					alg = "SHA-512";
					break;
				case (short)0x8003:
					alg = "MD5";
					break;
				default:
					throw new IllegalArgumentException("Unsupported hash algorithm: " + hashAlg);
			}
			try
			{
				// A null provider falls back to the default provider lookup.
				if (session.provider == null)
					md = MessageDigest.getInstance(alg);
				else
					md = MessageDigest.getInstance(alg, session.provider);
			}
			catch (NoSuchAlgorithmException error)
			{
				throw new IllegalArgumentException("Unable to create hash algorithm: " + alg);
			}
		}
		else
		{
			switch (hashAlg)
			{
				case (short)0x8004:
					digest = new SHA1Digest();
					break;
				case (short)0x800C:
					digest = new SHA256Digest();
					break;
				case (short)0x800D:
					digest = new SHA384Digest();
					break;
				case (short)0x800E:
					digest = new SHA512Digest();
					break;
				case (short)0x8003:
					digest = new MD5Digest();
					break;
				default:
					throw new IllegalArgumentException("Unsupported hash algorithm: " + hashAlg);
			}
		}
	}

	/**
	 * Reuses the one-byte field instead of allocating an array per call.
	 */
	public void update(byte input)
	{
		one[0] = input;
		update(one, 0, 1);
	}

	public void update(byte[] input)
	{
		update(input, 0, input.length);
	}

	public void update(byte[] input, int offset, int len)
	{
		if (crc != null)
			crc.update(input, offset, len);
		else if (md != null)
			md.update(input, offset, len);
		else
			digest.update(input, offset, len);
	}

	public byte[] getHashValue()
	{
		// The result is computed once and cached, so later updates do not change it until reset
		// clears the cache.
		if (hashValue == null)
		{
			if (crc != null)
			{
				// Writes the low 32 bits big-endian, e.g. 0x12345678 becomes bytes 12 34 56 78.
				long value = crc.getValue();
				hashValue = new byte[4];
				hashValue[3] = (byte) value;
				hashValue[2] = (byte) (value >>> 8);
				hashValue[1] = (byte) (value >>> 16);
				hashValue[0] = (byte) (value >>> 24);
			}
			else if (md != null)
				hashValue = md.digest();
			else
			{
				hashValue = new byte[digest.getDigestSize()];
				digest.doFinal(hashValue, 0);
			}
		}
		return hashValue;
	}

	public void reset()
	{
		hashValue = null;
		if (crc != null)
			crc.reset();
		else if (md != null)
			md.reset();
		else
			digest.reset();
	}
}
