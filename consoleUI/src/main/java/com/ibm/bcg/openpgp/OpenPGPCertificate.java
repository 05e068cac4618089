package com.ibm.bcg.openpgp;

import com.ibm.bcg.openpgp.info.OpenPGPPublicKeyInfo;
import com.ibm.bcg.openpgp.info.OpenPGPSignatureInfo;
import com.ibm.bcg.openpgp.info.OpenPGPUserAttributeInfo;
import com.ibm.bcg.openpgp.info.OpenPGPUserIdInfo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.UserAttributeSubpacket;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUserAttributeSubpacketVector;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

/**
 * One key of an OpenPGP key ring as a certificate: a top-level key with its first user id and
 * its user attributes, or a subkey together with the top-level key that binds it. It is held
 * as a public key ring of the top-level key and, for a subkey, that subkey alone.
 */
public class OpenPGPCertificate extends Certificate {

	private static final long serialVersionUID = 1L;

	private final transient PGPPublicKeyRing keyRing;

	private final transient PGPPublicKey topLevelKey;

	private final transient PGPPublicKey subKey;

	/**
	 * @param topLevelKey the top-level (master) key
	 * @param subKey a subkey of it, or null for the certificate of the top-level key
	 */
	public OpenPGPCertificate(PGPPublicKey topLevelKey, PGPPublicKey subKey) {
		super("OpenPGP");
		List keys = new ArrayList();
		keys.add(topLevelKey);
		if (subKey != null) {
			keys.add(subKey);
		}
		this.keyRing = new PGPPublicKeyRing(keys);
		this.topLevelKey = topLevelKey;
		this.subKey = subKey;
	}

	/**
	 * Reads a certificate back from its encoding: the first key of the ring is the top-level
	 * key, a second one the subkey.
	 */
	public OpenPGPCertificate(PGPPublicKeyRing keyRing) {
		super("OpenPGP");
		this.keyRing = keyRing;
		Iterator keys = keyRing.getPublicKeys();
		this.topLevelKey = (PGPPublicKey) keys.next();
		this.subKey = keys.hasNext() ? (PGPPublicKey) keys.next() : null;
	}

	public OpenPGPPublicKeyInfo getTopLevelPublicKeyInfo() {
		return new OpenPGPPublicKeyInfo(topLevelKey);
	}

	/**
	 * @return the subkey, or null when this is the certificate of a top-level key
	 */
	public OpenPGPPublicKeyInfo getSubKeyPublicKeyInfo() {
		return subKey == null ? null : new OpenPGPPublicKeyInfo(subKey);
	}

	/**
	 * @return the first user id of the top-level key with its certifications, or null when it
	 *         has none
	 */
	public OpenPGPUserIdInfo getUserIdInfo() {
		Iterator ids = topLevelKey.getUserIDs();
		if (!ids.hasNext()) {
			return null;
		}
		String userId = (String) ids.next();
		List signatures = new ArrayList();
		for (Iterator it = topLevelKey.getSignaturesForID(userId); it != null && it.hasNext();) {
			signatures.add(new OpenPGPSignatureInfo((PGPSignature) it.next()));
		}
		return new OpenPGPUserIdInfo(userId,
				(OpenPGPSignatureInfo[]) signatures.toArray(new OpenPGPSignatureInfo[signatures.size()]));
	}

	/**
	 * @return the user attributes of the top-level key, in order; OpenPGP defines one kind, the
	 *         image (photo) attribute
	 */
	public OpenPGPUserAttributeInfo[] getUserAttributeInfo() {
		List infos = new ArrayList();
		for (Iterator it = topLevelKey.getUserAttributes(); it.hasNext();) {
			UserAttributeSubpacket image = ((PGPUserAttributeSubpacketVector) it.next()).getImageAttribute();
			if (image != null) {
				infos.add(new OpenPGPUserAttributeInfo(image));
			}
		}
		return (OpenPGPUserAttributeInfo[]) infos.toArray(new OpenPGPUserAttributeInfo[infos.size()]);
	}

	public PGPPublicKeyRing getKeyRing() {
		return keyRing;
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		try {
			return keyRing.getEncoded();
		} catch (IOException e) {
			throw new CertificateEncodingException(e.getMessage());
		}
	}

	/**
	 * Checks the signature that vouches for this key with the given key: the binding signature
	 * of a subkey, or a certification of the user id of a top-level key.
	 */
	public void verify(PublicKey key) throws InvalidKeyException, SignatureException {
		verify(key, (String) null);
	}

	public void verify(PublicKey key, String sigProvider) throws InvalidKeyException, SignatureException {
		if (!getPublicKeyOf(topLevelKey).equals(key)) {
			throw new InvalidKeyException("not the top-level key of this certificate");
		}
		try {
			JcaPGPContentVerifierBuilderProvider verifiers = new JcaPGPContentVerifierBuilderProvider();
			if (subKey != null) {
				for (Iterator it = subKey.getSignaturesOfType(PGPSignature.SUBKEY_BINDING); it.hasNext();) {
					PGPSignature signature = (PGPSignature) it.next();
					signature.init(verifiers, topLevelKey);
					if (signature.verifyCertification(topLevelKey, subKey)) {
						return;
					}
				}
			} else {
				OpenPGPUserIdInfo userId = getUserIdInfo();
				OpenPGPSignatureInfo[] signatures = userId == null ? new OpenPGPSignatureInfo[0] : userId.getSignatureInfos();
				for (int i = 0; i < signatures.length; i++) {
					PGPSignature signature = signatures[i].getSignature();
					if (signature.getKeyID() == topLevelKey.getKeyID()) {
						signature.init(verifiers, topLevelKey);
						if (signature.verifyCertification(userId.getUserId(), topLevelKey)) {
							return;
						}
					}
				}
			}
		} catch (PGPException e) {
			throw new SignatureException(e.getMessage(), e);
		}
		throw new SignatureException("no valid signature of key " + Long.toHexString(topLevelKey.getKeyID()));
	}

	/**
	 * @return the key this certificate is for: the subkey, else the top-level key
	 */
	public PublicKey getPublicKey() {
		return getPublicKeyOf(subKey != null ? subKey : topLevelKey);
	}

	private static PublicKey getPublicKeyOf(PGPPublicKey key) {
		return new OpenPGPPublicKeyInfo(key).getPublicKey();
	}

	public String toString() {
		OpenPGPUserIdInfo userId = getUserIdInfo();
		return "OpenPGPCertificate[key " + Long.toHexString(topLevelKey.getKeyID())
				+ (subKey == null ? "" : ", subkey " + Long.toHexString(subKey.getKeyID()))
				+ (userId == null ? "" : ", " + userId.getUserId()) + "]";
	}
}
