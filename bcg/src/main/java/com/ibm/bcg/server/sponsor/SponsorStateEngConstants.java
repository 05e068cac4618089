/*
 * Property keys that SponsorStateEng reads through RouterProperty, plus an internal default and an
 * error-code constant for the sponsor package.
 */
package com.ibm.bcg.server.sponsor;

public class SponsorStateEngConstants {
	// Property keys
	public static final String POLL_INT            =  "bcg.sponsor.inbound_poll_interval";
	public static final String IN_THREAD_COUNT     =  "bcg.sponsor.in_thread_count";
	public static final String DBPOOL              =  "bcg.sponsor.dbPool" ;
	public static final String WORK_SIZE           =  "bcg.sponsor.work_size";
	/**
	 * Its value is passed unchanged to every SponsorWork as the persist path.
	 */
	public static final String PERSIST_PATH		   =  "bcg.vms_inbound_directory.signal";


	// internal constants
	public static final String DEFAULT_DBPOOL = "oracleThinPool" ;

	// ERRORCODE
	public static final String ERROR_EVENT       =  "103201" ;
}
