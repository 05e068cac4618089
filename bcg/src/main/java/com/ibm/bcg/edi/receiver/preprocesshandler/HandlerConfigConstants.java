/*
 * Config keys the receiver handlers use to look up settings. ENCODING, METADOCUMENT and
 * METADICTIONARY are read by the handlers above.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

public interface HandlerConfigConstants {
	public static final String copyright = "Licensed Material - Property of IBM ,5724-L68,5724-L69  " +
		 "(C) Copyright IBM Corp. 2005- All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with IBM Corp.";

	public static final String ENCODING = "ENCODING";
	public static final String METADICTIONARY = "METADICTIONARY";
	public static final String METADOCUMENT = "METADOCUMENT";
	public static final String METASYNTAX = "METASYNTAX";
}
