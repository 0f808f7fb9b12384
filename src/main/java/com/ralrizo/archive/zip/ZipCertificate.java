package com.ralrizo.archive.zip;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Infomation on an X509 Certificate
 */
public class ZipCertificate implements Serializable
{
	/** X509 encoded certificate */
	protected X509Certificate cert;

	/** Certificate path */
	protected X509Certificate[] path;

	/** Trust flags */
	protected int trust;


	/**
	 * Create the ZipCertificate class
	 *
	 * @param cert Actual certificate
	 * @param path Path to the certificate
	 * @param trust Trust flags
	 */
	protected ZipCertificate(X509Certificate cert, X509Certificate[] path, int trust)
	{
		this.cert = cert;
		this.path = path;
		this.trust = trust;
	}


	/**
	 * Return an instance of the ZipCertificate containing certificate path info
	 *
	 * @param cert X509Certificate to get path for
	 * @param date Date to target verification against
	 * @param store X509Certificate object containing certificate path
	 * @param trustStores KeyStore objects containing trusted information
	 * @return Instanc of ZipCertificate
	 */
	public static ZipCertificate getInstance(X509Certificate cert, Date date, X509Certificate[] store, KeyStore[] trustStores)
	{
		//Build a store of trusted certs
		ArrayList<X509Certificate> trustList = new ArrayList<X509Certificate>();

		if (trustStores != null)
		{
			for (int j = 0; j < trustStores.length; j++)
			{
				try
				{
					Enumeration<String> it = trustStores[j].aliases();
					while (it.hasMoreElements())
					{
						String alias = it.nextElement();
						Certificate testCert = trustStores[j].getCertificate(alias);
						if (testCert instanceof X509Certificate)
						{
							trustList.add((X509Certificate)testCert);
						}
					}
				}
				catch (GeneralSecurityException e)
				{
				}
			}
		}

		return getInstance(cert, date, store, trustList);
	}


	/**
	 * Return an instance of the ZipCertificate containing certificate path info
	 *
	 * @param cert X509Certificate to get path for
	 * @param date Date to target verification against
	 * @param store X509Certificate object containing certificate path
	 * @param trustList List of certificates known to be trusted
	 * @return Instanc of ZipCertificate
	 */
	private static ZipCertificate getInstance(X509Certificate cert, Date date, X509Certificate[] store, List<X509Certificate> trustList)
	{
		if (date == null)
		{
			date = new Date();
		}

		ArrayList<X509Certificate> path = new ArrayList<X509Certificate>();
		path.add(cert);

		ArrayList<ArrayList<X509Certificate>> pathList = new ArrayList<ArrayList<X509Certificate>>();

		pathList.add(path);

		int bestTrust = -1;
		int bestPath = 0;

		for (int i = 0; i < pathList.size(); i++)
		{
			ArrayList<X509Certificate> path1 = pathList.get(i);

			X509Certificate child = path1.get(path1.size() - 1);
			boolean bRoot = false;
			boolean bTrusted = false;
			boolean bLoop = true;
			while (bLoop)
			{
				bLoop = false;
				X500Principal subject = child.getSubjectX500Principal();
				X500Principal issuer = child.getIssuerX500Principal();
				//Break at self signed
				if (subject.equals(issuer))
				{
					bRoot = true;
					break;
				}

				//Check the store list
				ArrayList<X509Certificate> matchList = new ArrayList<X509Certificate>();
				for (int j = 0; (store != null) && (j < store.length); j++)
				{
					X509Certificate parent = store[j];
					if (isIssuer(child, issuer, parent))
					{
						if (!matchList.contains(parent))
						{
							matchList.add(parent);
							if (matchList.size() == 1)
							{
								//Add the parent to the end of current list
								path1.add(parent);
								child = parent;
								bLoop = true;
							}
							else
							{
								//If several matches, create new list
								ArrayList<X509Certificate> newPath = new ArrayList<X509Certificate>();
								newPath.addAll(path1);
								newPath.add(parent);
								pathList.add(newPath);
							}

						}
					}
				}

				//Check the trusted list
				for (Iterator<X509Certificate> it = trustList.iterator(); it.hasNext();)
				{
					X509Certificate parent = it.next();

					if (isIssuer(child, issuer, parent))
					{
						bTrusted = true;

						if (!matchList.contains(parent))
						{
							matchList.add(parent);
							if (matchList.size() == 1)
							{
								//Add the parent to the end of current list
								path1.add(parent);
								child = parent;
								bLoop = true;
							}
							else
							{
								//If several matches, create new list
								ArrayList<X509Certificate> newPath = new ArrayList<X509Certificate>();
								newPath.addAll(path1);
								newPath.add(parent);
								pathList.add(newPath);
							}

						}
					}
				}
			}

			int trust = 0;

			child = path1.get(0);
			if (date.compareTo(child.getNotBefore()) < 0)
			{
				trust = trust | 0x01;
			}
			if (date.compareTo(child.getNotAfter()) > 0)
			{
				trust = trust | 0x01;
			}

			if (bTrusted == false)
			{
				bTrusted = trustList.contains(child);
			}

			int pathSize = path1.size();
			for (int j = 1; j < path1.size(); j++)
			{
				X509Certificate parent = path1.get(j);

				if (child.getNotBefore().compareTo(parent.getNotBefore()) < 0)
				{
					trust = trust | 0x02;
				}
				if (child.getNotAfter().compareTo(parent.getNotAfter()) > 0)
				{
					trust = trust | 0x02;
				}
				if (bTrusted == false)
				{
					bTrusted = trustList.contains(parent);
				}
				child = parent;
			}

			if ((bTrusted == false) && (bRoot == false))
			{
				//See if we can extend using trust store
				X509Certificate lastCert = path1.get(pathSize - 1);
				X500Principal issuer = lastCert.getIssuerX500Principal();
				for (Iterator<X509Certificate> it = trustList.iterator(); it.hasNext();)
				{
					X509Certificate parent = it.next();
					if (isIssuer(lastCert, issuer, parent))
					{
						path1.add(parent);
						bTrusted = true;
					}
				}
			}
			if (bTrusted == false)
			{
				trust = trust | 0x20;
			}
			if (trustList.isEmpty())
			{
				//Must indicate no trust store defined
				trust = trust | 0x10000000;
			}

			//Now, test for the best match
			if (Integer.bitCount(trust) < Integer.bitCount(bestTrust))
			{
				bestTrust = trust;
				bestPath = i;
			}
		}

		ArrayList<X509Certificate> path1 = pathList.get(bestPath);

		ZipCertificate zc = new ZipCertificate(cert, path1.toArray(new X509Certificate[path1.size()]), bestTrust);

		return zc;
	}


	static boolean isIssuer(X509Certificate child, X500Principal issuer, X509Certificate parent)
	{
		X500Principal subject = parent.getSubjectX500Principal();
		if (subject.equals(issuer))
		{
			try
			{
				Signature sign = Signature.getInstance(child.getSigAlgName());
				sign.initVerify(parent.getPublicKey());
				sign.update(child.getTBSCertificate());
				if (sign.verify(child.getSignature()))
				{
					return true;
				}
			}
			catch (GeneralSecurityException e)
			{
			}
		}

		return false;
	}


	/**
	 * Get the actual certificate inforation
	 *
	 * @return X509Certificate encoded object
	 */
	public X509Certificate getCertificate()
	{
		return cert;
	}


	/**
	 * Get the trust information
	 *
	 * @return Bitflags describing chain for trust
	 */
	public int getTrust()
	{
		return trust;
	}


}
