package com.ibm.bcg.openpgp.info;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

/**
 * An OpenPGP public key (a top-level key or a subkey) with the signatures made directly on it.
 */
public class OpenPGPPublicKeyInfo {

	private final PGPPublicKey key;

	public OpenPGPPublicKeyInfo(PGPPublicKey key) {
		this.key = key;
	}

	public long getKeyId() {
		return key.getKeyID();
	}

	public int getVersion() {
		return key.getVersion();
	}

	public byte[] getFingerprint() {
		return key.getFingerprint();
	}

	/**
	 * @return the OpenPGP public key algorithm (1 RSA, 16 Elgamal, 17 DSA, ...)
	 */
	public int getPublicKeyAlgorithmId() {
		return key.getAlgorithm();
	}

	public boolean isRevoked() {
		return key.hasRevocation();
	}

	public Date getKeyCreationTime() {
		return key.getCreationTime();
	}

	/**
	 * @return when the key expires; a key that never expires gives the latest date a Date holds
	 */
	public Date getKeyExpirationTime() {
		long validSeconds = key.getValidSeconds();
		if (validSeconds <= 0) {
			return new Date(Long.MAX_VALUE);
		}
		return new Date(key.getCreationTime().getTime() + validSeconds * 1000L);
	}

	public PublicKey getPublicKey() {
		try {
			return new JcaPGPKeyConverter().getPublicKey(key);
		} catch (PGPException e) {
			throw new IllegalStateException("unsupported OpenPGP key: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the signatures on the key itself (binding, revocation and direct-key signatures),
	 *         not those on its user ids
	 */
	public OpenPGPSignatureInfo[] getSignatureInfos() {
		List infos = new ArrayList();
		for (Iterator it = key.getKeySignatures(); it.hasNext();) {
			infos.add(new OpenPGPSignatureInfo((PGPSignature) it.next()));
		}
		return (OpenPGPSignatureInfo[]) infos.toArray(new OpenPGPSignatureInfo[infos.size()]);
	}

	public PGPPublicKey getPGPPublicKey() {
		return key;
	}
}
