/*
 * String constants shared by the EDI integration: attribute names under the bcg.edi. prefix,
 * placeholder values, event and message codes, and the database encoding setting key with its
 * default.
 */
package com.ibm.bcg.edi.common;

public interface BCGEDIConstants {
	public final static String copyright = "Licensed Material - Property of Example ," +
			"5724-L68,5724-L69 " +
			" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public final static String BCG_EDI_TRANSLATED  = "bcg.edi.translated";
	public final static String BCG_EDI_ABSDOCUMENT = "bcg.edi.absDocument";
	public final static String BCG_EDI_SOURCE_BEGENV = "bcg.edi.source.BEGENV";
	public final static String VALIDATION_REQ = "bcg.edi.validationReq";
	
	public final static String BCG_NA  			 = "N/A";
	public final static String BCG_ALL 			 = "ALL";
	public final static String EDI_TA1 			 = "TA1";
	public final static String BCG_EDI_PROCDUPENV = "bcg.edi.PROCDUPENV";
	/**
	 * WDIBCGUtil adds this prefix when it copies message properties onto a business document and
	 * strips it when it copies them back, so property Foo travels as attribute bcg.edi.Foo.
	 */
	public final static String BCG_EDI_PREFIX    = "bcg.edi.";
	/**
	 * Keys under this prefix also start with BCG_EDI_PREFIX, so WDIBCGUtil.getMsgProperties turns
	 * attribute bcg.edi.source.X into property source.X.
	 */
	public final static String BCG_EDI_PREFIX_SOURCE = "bcg.edi.source.";
	
	public static final String BCG_EDI_PROTOCOL_VERSION = "1.0";
	public static final String BCG_EDI_PROCESSCD_VERSION = "1.0";
	
	public final static String EM0200 = "BCGEDIEM0200";
	public final static String EM0201 = "BCGEDIEM0201";
	public final static String EM0202 = "BCGEDIEM0202";
	public final static String EM0203 = "BCGEDIEM0203";
	public final static String EM0204 = "BCGEDIEM0204";
	public final static String EM0205 = "BCGEDIEM0205";
	
	/**
	 * WDIBCGUtil puts this in front of each event's message id, so id EM0200 becomes BCGEDIEM0200,
	 * the value of EM0200 above.
	 */
	public static final String BCG_EVENT_PREFIX = "BCGEDI";
	
	public static final String BCG310002 = "BCG310002";
	public static final String BCG310003 = "BCG310003";
	
	public static final String BCG_DATABASE_ENCODING = "database.encoding";
	/**
	 * WDIBCGUtil.getDatabaseEncoding returns this when the database.encoding setting is absent or
	 * missing.
	 */
	public static final String BCG_DEFAULT_DATABASE_ENCODING = "UTF-16";
	
	public static final String BGC_EDI_CONNECTIONQUAL =  "ConnectionQual";
}
