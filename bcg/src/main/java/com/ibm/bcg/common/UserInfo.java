package com.ibm.bcg.common;

/**
 * The partner a client certificate belongs to.
 */
public class UserInfo {

	private final String businessId;

	public UserInfo(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessId() {
		return businessId;
	}
}
