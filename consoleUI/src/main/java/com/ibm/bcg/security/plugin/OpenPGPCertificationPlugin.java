/*
 * Reads an OpenPGP key ring collection, binary or ASCII armoured, once in the constructor and
 * serves both interface methods from what it keeps. For a secret collection, the public keys of
 * each secret ring are copied into a public ring, so getCertificatesFromKeyRing handles both kinds
 * of store the same way. The secret collection itself is kept only for getPrivateKey. With a
 * public store it stays null, and every getPrivateKey call fails with PRIVATE_KEY_NOT_AVAILABLE.
 */
package com.ibm.bcg.security.plugin;

import com.ibm.bcg.openpgp.OpenPGPCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * The OpenPGP certification plug-in: reads a public key ring collection (a partner's keys) or a
 * secret key ring collection (the hub's own keys, whose private keys it unlocks), binary or
 * ASCII armoured.
 */
public class OpenPGPCertificationPlugin implements CertificationPlugin {

	/**
	 * Holds PGPPublicKeyRing objects in collection order for either kind of store; only the
	 * constructor fills it.
	 */
	private final List publicKeyRings = new ArrayList();

	/**
	 * Set only when the constructor reads secret key rings; null for a public store.
	 */
	private PGPSecretKeyRingCollection secretKeyRings;

	public OpenPGPCertificationPlugin(byte[] storeData, boolean publicKeyRing) throws CertificationPluginException {
		// Null or zero-length data fails before any parsing, with the null code for the kind of
		// ring expected.
		if (storeData == null || storeData.length == 0) {
			throw new CertificationPluginException(publicKeyRing ? CertificationPluginException.PUBLIC_KEY_RING_NULL
					: CertificationPluginException.SECRET_KEY_RING_NULL, "The key ring collection is empty", null);
		}
		try {
			if (publicKeyRing) {
				PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(
						PGPUtil.getDecoderStream(new ByteArrayInputStream(storeData)), new JcaKeyFingerprintCalculator());
				for (Iterator it = rings.getKeyRings(); it.hasNext();) {
					publicKeyRings.add(it.next());
				}
			} else {
				secretKeyRings = new PGPSecretKeyRingCollection(
						PGPUtil.getDecoderStream(new ByteArrayInputStream(storeData)), new JcaKeyFingerprintCalculator());
				for (Iterator it = secretKeyRings.getKeyRings(); it.hasNext();) {
					PGPSecretKeyRing ring = (PGPSecretKeyRing) it.next();
					List keys = new ArrayList();
					// Rebuilds a public ring from the secret ring's public keys, in the order the
					// ring lists them, because getCertificatesFromKeyRing reads public rings only.
					for (Iterator k = ring.getPublicKeys(); k.hasNext();) {
						keys.add(k.next());
					}
					publicKeyRings.add(new PGPPublicKeyRing(keys));
				}
			}
		} catch (IOException | PGPException | RuntimeException e) {
			// Malformed input can surface as a runtime exception as well as IOException or
			// PGPException; all become INVALID_KEY_RING with the cause kept.
			throw new CertificationPluginException(CertificationPluginException.INVALID_KEY_RING,
					"Not an OpenPGP " + (publicKeyRing ? "public" : "secret") + " key ring collection: " + e.getMessage(), e);
		}
		// Data that decodes but holds no key ring is reported like empty data.
		if (publicKeyRings.isEmpty()) {
			throw new CertificationPluginException(publicKeyRing ? CertificationPluginException.PUBLIC_KEY_RING_NULL
					: CertificationPluginException.SECRET_KEY_RING_NULL, "The key ring collection holds no key ring", null);
		}
	}

	/**
	 * @return per key ring, the certificate of its top-level key followed by one per subkey
	 */
	public Certificate[] getCertificatesFromKeyRing() {
		List certificates = new ArrayList();
		for (int i = 0; i < publicKeyRings.size(); i++) {
			Iterator keys = ((PGPPublicKeyRing) publicKeyRings.get(i)).getPublicKeys();
			// The first key of each ring is taken as its top-level key and paired with every later
			// key. For example, a ring with a primary key and two subkeys gives three
			// certificates.
			PGPPublicKey topLevelKey = (PGPPublicKey) keys.next();
			certificates.add(new OpenPGPCertificate(topLevelKey, null));
			while (keys.hasNext()) {
				certificates.add(new OpenPGPCertificate(topLevelKey, (PGPPublicKey) keys.next()));
			}
		}
		return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);
	}

	public PrivateKey getPrivateKey(long keyId, char[] password) throws CertificationPluginException {
		try {
			// A missing secret collection and an unknown key id give the same code.
			PGPSecretKey secretKey = secretKeyRings == null ? null : secretKeyRings.getSecretKey(keyId);
			if (secretKey == null) {
				throw new CertificationPluginException(CertificationPluginException.PRIVATE_KEY_NOT_AVAILABLE,
						"No private key " + Long.toHexString(keyId) + " in the secret key rings", null);
			}
			// A wrong password makes extractPrivateKey throw PGPException, which is reported below
			// as PRIVATE_KEY_NOT_AVAILABLE with the key id in hex.
			return new JcaPGPKeyConverter().getPrivateKey(
					secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().build(password)));
		} catch (PGPException e) {
			throw new CertificationPluginException(CertificationPluginException.PRIVATE_KEY_NOT_AVAILABLE,
					"The private key " + Long.toHexString(keyId) + " cannot be unlocked: " + e.getMessage(), e);
		}
	}
}
