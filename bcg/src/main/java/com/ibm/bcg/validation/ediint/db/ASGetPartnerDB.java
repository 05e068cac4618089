package com.ibm.bcg.validation.ediint.db;

import com.ibm.bcg.server.cache.destinations.PartnerDestinations;
import com.ibm.bcg.server.cache.destinations.PartnerDestinationsData;
import com.ibm.bcg.server.cache.destinations.PartnerDestinationsParams;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Get the partner profile ids for the package business ids from the partner
 * destinations cache.
 */
public class ASGetPartnerDB {
	/**
	 * Despite its name, this class issues no SQL. It copies the partner profile ids out of the
	 * shared PartnerDestinations cache.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor. All Rights Reserved.";

	private static final String sourceClass = ASGetPartnerDB.class.getName();
	private static final BCGLogger log = LoggerFactory
			.getLoggerInstance(sourceClass);

	/** The from' Partner Profile Id */
	public String fromPkgPartId = null;

	/** The to' Partner Profile Id */
	public String toPkgPartId = null;

	/**
	 * ASGetPartnerDB
	 * 
	 */
	public ASGetPartnerDB() {
	}

	/**
	 * Both public fields are overwritten on every call. The cache result is dereferenced without a
	 * null check.
	 */
	public void get(String fromPkgBusId, String toPkgBusId) throws Exception {

		PartnerDestinationsParams ptrDestParam = new PartnerDestinationsParams();
		ptrDestParam.fromPkgBusId = fromPkgBusId;
		ptrDestParam.toPkgBusId = toPkgBusId;

		PartnerDestinations ptrDests = PartnerDestinations.getInstance();
		PartnerDestinationsData ptrDestData = ptrDests
				.getPartnerDestinationsData(ptrDestParam);
		fromPkgPartId = ptrDestData.fromPkgPartId;
		toPkgPartId = ptrDestData.toPkgPartId;
	}
} // end class ASGetPartnerDB
