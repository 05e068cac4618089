/*
 * Shared attribute and Config keys for the preprocess handlers in this package. The two splitter
 * handlers read BCG_BATCHDOCS from their Config and write the BCG_BATCHID, BCG_BATCHSERIAL and
 * BCG_BATCHCOUNT keys onto each split document.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

public interface StringConstants {
    final static public String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public static final String BCG_BATCHDOCS = "BCG_BATCHDOCS";

    public static final String BCG_BATCHCOUNT = "BCG_BATCHCOUNT";

    public static final String BCG_BATCHSERIAL = "BCG_BATCHSERIAL";

    public static final String BCG_BATCHID = "BCG_BATCHID";

    public static final String ENCODING = "BCG.EDI.ENCODING";

    public static final String METADICTIONARY = "BCG.EDI.METADICTIONARY";

    public static final String METADOCUMENT = "BCG.EDI.METADOCUMENT";

    public static final String METASYNTAX = "BCG.EDI.METASYNTAX";

}
