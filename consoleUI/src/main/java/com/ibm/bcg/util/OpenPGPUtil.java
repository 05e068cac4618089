package com.ibm.bcg.util;

import com.ibm.bcg.openpgp.OpenPGPCertificate;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

/**
 * Turns an OpenPGP certificate into the bytes stored as a certificate's data and back: the
 * binary public key ring of its top-level key and, for a subkey, that subkey.
 */
public class OpenPGPUtil {

	private OpenPGPUtil() {
	}

	public static byte[] encodeCertificate(OpenPGPCertificate certificate) throws CertificateEncodingException {
		return certificate.getEncoded();
	}

	/**
	 * @param data a key ring as encodeCertificate gives it (ASCII armour is accepted too)
	 */
	public static OpenPGPCertificate decodeCertificate(byte[] data) throws IOException {
		PGPPublicKeyRing ring = new PGPPublicKeyRing(PGPUtil.getDecoderStream(new java.io.ByteArrayInputStream(data)),
				new JcaKeyFingerprintCalculator());
		return new OpenPGPCertificate(ring);
	}
}
