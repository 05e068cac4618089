package com.ibm.bcg.bcgdk.services;

/**
 * The result of signing or verifying a message: the signature, the message digest and the name
 * of the digest algorithm.
 */
public class SignInfo {

	private final byte[] signature;

	private final byte[] digest;

	private final String digestAlgorithm;

	public SignInfo(byte[] signature, byte[] digest, String digestAlgorithm) {
		this.signature = signature;
		this.digest = digest;
		this.digestAlgorithm = digestAlgorithm;
	}

	public byte[] getSignature() {
		return signature;
	}

	public byte[] getDigest() {
		return digest;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
}
