/*
 * Computes a keyed HMAC over streamed bytes with SHA-1 or a SHA-2 digest, through a JCE Mac when
 * the session requests JCE or a Bouncy Castle HMac otherwise. The constructor strips the HMAC flag
 * bit from the algorithm id. init must supply the key before update is called, and getValue
 * finalizes once and caches the result.
 */
package com.ralrizo.archive;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashMac
{
	public static short PK_ALG_HMAC = 0x0200;
	protected Mac hmacJCE;
	protected HMac hmacBouncy;
	protected byte[] value;
	protected int algID;

	public HashMac(PKSession session, int hashAlg)
	{
		String alg;
		// Clears the 0x0200 flag bit, so the sign-extended (short)0x8204 becomes (short)0x8004 and
		// matches the SHA-1 label below.
		algID = (hashAlg & ~PK_ALG_HMAC);
		if (session.useJCE)
		{
			// There is no MD5 case here, unlike Hash; any other id throws
			// IllegalArgumentException.
			switch (algID)
			{
				case (short)0x8004:
					alg = "HmacSHA1";
					break;
				case (short)0x800C:
					alg = "HmacSHA256";
					break;
				case (short)0x800D:
					alg = "HmacSHA384";
					break;
				case (short)0x800E:
					alg = "HmacSHA512";
					break;
				default:
					throw new IllegalArgumentException("Unsupported HMAC algorithm: " + hashAlg);
			}

			try
			{
				if (session.provider == null)
					hmacJCE = Mac.getInstance(alg);
				else
					hmacJCE = Mac.getInstance(alg, session.provider);
			}
			catch (NoSuchAlgorithmException error)
			{
				throw new IllegalArgumentException("Unable to create HMAC algorithm: " + alg);
			}
		}
		else
		{
			Digest digest;
			switch (algID)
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
				default:
					throw new IllegalArgumentException("Unsupported HMAC algorithm: " + hashAlg);
			}
			hmacBouncy = new HMac(digest);
		}
	}

	public void init(byte[] key, int offset, int len)
	{
		if (hmacJCE != null)
		{
			try
			{
				// Wraps key[offset, offset+len) as the raw key; a GeneralSecurityException here is
				// only printed, not rethrown.
				hmacJCE.init(new SecretKeySpec(key, offset, len, "PBE"));
			}
			catch (GeneralSecurityException error)
			{
				error.printStackTrace();
			}
		}
		else if (hmacBouncy != null)
			hmacBouncy.init(new KeyParameter(key, offset, len));
	}

	public void update(byte input)
	{
		// Allocates a fresh one-element array for each byte.
		byte[] one = {input};
		update(one, 0, 1);
	}

	public void update(byte[] input)
	{
		update(input, 0, input.length);
	}

	public void update(byte[] input, int offset, int len)
	{
		if (hmacJCE != null)
			hmacJCE.update(input, offset, len);
		else if (hmacBouncy != null)
			hmacBouncy.update(input, offset, len);
	}

	/**
	 * MAC length in bytes, e.g. 20 for HmacSHA1 and 32 for HmacSHA256.
	 */
	public int getValueSize()
	{
		int size = 0;
		if (hmacJCE != null)
			size = hmacJCE.getMacLength();
		else if (hmacBouncy != null)
			size = hmacBouncy.getMacSize();
		return size;
	}

	public byte[] getValue()
	{
		// Finalizes on the first call only and caches the bytes, so later updates do not change
		// the returned value.
		if (value == null)
		{
			if (hmacJCE != null)
				value = hmacJCE.doFinal();
			else if (hmacBouncy != null)
			{
				value = new byte[hmacBouncy.getMacSize()];
				hmacBouncy.doFinal(value, 0);
			}
		}
		return value;
	}

	public int getHashAlgID()
	{
		return algID;
	}
}
