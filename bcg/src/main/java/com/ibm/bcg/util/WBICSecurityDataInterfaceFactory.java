package com.ibm.bcg.util;

/**
 * Hands out the implementation of {@link WBICSecurityDataInterface} that keeps the security data
 * (certificates, keys, partner destinations).
 */
public class WBICSecurityDataInterfaceFactory {

	/** The security data kept in the gateway database. */
	public static final int IMPL_DB = 1;

	private WBICSecurityDataInterfaceFactory() {
	}

	public static WBICSecurityDataInterface getDataInterfaceImpl(int implType) throws BcgException {
		if (implType == IMPL_DB) {
			return new WBICSecurityDataInterfaceDBImpl();
		}
		throw new BcgException("Unknown security data interface type " + implType, String.valueOf(implType), null, null);
	}
}
