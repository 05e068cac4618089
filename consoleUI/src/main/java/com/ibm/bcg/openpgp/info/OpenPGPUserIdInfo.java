package com.ibm.bcg.openpgp.info;

/**
 * A user id of an OpenPGP key with the signatures that certify it.
 */
public class OpenPGPUserIdInfo {

	private final String userId;

	private final OpenPGPSignatureInfo[] signatureInfos;

	public OpenPGPUserIdInfo(String userId, OpenPGPSignatureInfo[] signatureInfos) {
		this.userId = userId;
		this.signatureInfos = signatureInfos;
	}

	public String getUserId() {
		return userId;
	}

	public OpenPGPSignatureInfo[] getSignatureInfos() {
		return signatureInfos;
	}
}
