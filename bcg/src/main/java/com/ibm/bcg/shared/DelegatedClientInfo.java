package com.ibm.bcg.shared;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;

import java.io.Serializable;

/**
 * The partner an operator works on behalf of: the console keeps it in the session while an
 * operator edits another partner's gateways, certificates or users.
 */
public class DelegatedClientInfo implements Serializable {

	private final PartnerInfo partnerInfo;

	public DelegatedClientInfo(PartnerInfo partnerInfo) {
		this.partnerInfo = partnerInfo;
	}

	public PartnerInfo getPartnerInfo() {
		return partnerInfo;
	}

	public Integer getPartnerId() {
		return partnerInfo == null ? null : partnerInfo.getPartnerId();
	}

	public String toString() {
		return ToString.generate(this);
	}
}
