/*
 * Declares the cryptographic operations that handlers call, each offered in a byte-array form and
 * a matching InputStream form. Encryption, decryption, signing and verification take the
 * BusinessDocumentInterface being processed together with the data, while generateDigest needs
 * only the data and an algorithm name. Signing and verification both return a SignInfo, and every
 * operation declares BCGSecurityException for failures.
 */
package com.ibm.bcg.bcgdk.services;

import java.io.InputStream;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

/**
 * Security services offered to handlers: PKCS7 encryption and decryption with the partners' and
 * the hub's certificates, signing, signature verification and digests.
 */
public interface SecurityServiceInterface {

	byte[] encryptBytes(BusinessDocumentInterface businessDocument, byte[] inBuf, String encryptionAlg)
			throws BCGSecurityException;

	/**
	 * The stream form hands back a stream instead of a filled array, so the caller reads the
	 * result rather than receiving it whole.
	 */
	InputStream encryptBytes(BusinessDocumentInterface businessDocument, InputStream inStream,
			String encryptionAlg) throws BCGSecurityException;

	byte[] decryptBytes(BusinessDocumentInterface businessDocument, byte[] inBuf, String algName)
			throws BCGSecurityException;

	InputStream decryptBytes(BusinessDocumentInterface businessDocument, InputStream inputStream,
			String algName) throws BCGSecurityException;

	SignInfo signMessage(BusinessDocumentInterface businessDocument, byte[] data, String micAlg)
			throws BCGSecurityException;

	SignInfo signMessage(BusinessDocumentInterface businessDocument, InputStream inputStream,
			String micAlg) throws BCGSecurityException;

	SignInfo verifySignature(BusinessDocumentInterface businessDocument, byte[] signature,
			byte[] messageContent, String senderId, String signatureAlgo) throws BCGSecurityException;

	SignInfo verifySignature(BusinessDocumentInterface businessDocument, byte[] signature,
			InputStream messageStream, String senderId, String signatureAlgo) throws BCGSecurityException;

	byte[] generateDigest(byte[] data, String alg) throws BCGSecurityException;

	byte[] generateDigest(InputStream inStream, String alg) throws BCGSecurityException;
}
