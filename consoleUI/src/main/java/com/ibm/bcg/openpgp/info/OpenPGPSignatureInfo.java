package com.ibm.bcg.openpgp.info;

import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;

/**
 * One signature on an OpenPGP key or user id: its type (0x10-0x13 certifications, 0x18 subkey
 * binding, 0x28 subkey revocation, 0x30 certification revocation), the key that issued it and
 * what the hashed subpackets say.
 */
public class OpenPGPSignatureInfo {

	private final PGPSignature signature;

	public OpenPGPSignatureInfo(PGPSignature signature) {
		this.signature = signature;
	}

	public int getSignatureType() {
		return signature.getSignatureType();
	}

	public long getIssuerKeyId() {
		return signature.getKeyID();
	}

	/**
	 * @return the signer's user id subpacket, or null when the signature names none
	 */
	public String getSignerUserId() {
		PGPSignatureSubpacketVector hashed = signature.getHashedSubPackets();
		return hashed == null ? null : hashed.getSignerUserID();
	}

	/**
	 * @return the key flags the signature grants (1 certify, 2 sign, 4 and 8 encrypt, ...), 0
	 *         when it sets none
	 */
	public int getKeyFlags() {
		PGPSignatureSubpacketVector hashed = signature.getHashedSubPackets();
		return hashed == null ? 0 : hashed.getKeyFlags();
	}

	public PGPSignature getSignature() {
		return signature;
	}
}
