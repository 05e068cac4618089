/*
 * Holds the shared inputs for RosettaNet 1.1 document validation and declares the three validation
 * stages a subclass must supply. The fields are public and are read by a subclass inside its
 * handle methods, so the caller must set them before calling those methods. Each stage returns a
 * Vector of result messages.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public abstract class RN11DocValidationBase {

    public static final String  copyright = "Licensed Material - Property of Examplesoft , "
    		+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Examplesoft 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * Flag strings; the signal subclass compares a sync-ack setting against NO without regard to
     * case.
     */
    public static final String YES = "Y";
    public static final String NO = "N";

    public BusinessDocument vcDoc = null;
    public RNServiceHeaderRNIFDoc srvcHdrDoc = null;
    public Connection sqlConn = null;

    public String usageCd = null;
    public RNStateData stateData = null;
    public RNSequenceData seqData = null;
    /**
     * Raw service content bytes that a subclass checks during content validation.
     */
    public byte[] srvContent = null;
    /**
     * Chooses which form of the final event the signal subclass logs.
     */
    public boolean forwardSignal = false;

    //======================================================================
    //  Abstract Methods
    //======================================================================

    public abstract Vector handleSHValidation() throws BcgException, SQLException, Exception;

    public abstract Vector handleSeqValidation() throws BcgException, SQLException, Exception;

    public abstract Vector handleSCValidation() throws BcgException, SQLException, Exception;

    public abstract String getDocRootTag();

}
