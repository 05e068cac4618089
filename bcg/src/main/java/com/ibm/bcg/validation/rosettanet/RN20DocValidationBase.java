package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
* <code>RN20DocValidationBase</code> is the base class for RosettaNet 2.0
* document validation.  Subclasses provide the service header, sequence
* and service content validation handling.
*
*/
public abstract class RN20DocValidationBase {
  public static final String copyright = "Licensed Material - Property of Example Corp " +
               ", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
               "(C) Copyright Example Corp. 2001,2004 - All Rights Reserved. " +
               "The source code for this program is not published or otherwise" +
               "divested of its trade secrets, irrespective of what has been" +
               "deposited with the U.S. Copyright Office. ";

  /**
   * These are the single-letter yes and no flag values. The public fields below start as null or
   * false and are never assigned in this class. Code that drives a subclass must set the fields
   * its handlers read before calling them.
   */
  public static final String YES = "Y";
  public static final String NO = "N";

  /** RosettaNet business document*/
  public BusinessDocument vcDoc = null;
  
  /** RosettaNet service header document*/
  public RNServiceHeaderRNIFDoc srvcHdrDoc = null;
  
  /** JDBC connection object*/
  public Connection sqlConn = null;
  
  /** RNStateData object*/
  public RNStateData stateData = null;

  /** RNSequenceData object*/
  public RNSequenceData seqData = null;

  /** Content of RosettaNet service content*/
  public byte[] srvContent = null;

  /** Whether RosettaNet business signals are forwarded. */
  public boolean forwardSignal = false;
  
  /**
  * Handle the RosettaNet service header validation.
  */
  public abstract Vector handleSHValidation()
                           throws BcgException, SQLException, Exception;

  /**
  * Handle the RosettaNet sequence validation.
  */
  public abstract Vector handleSeqValidation()
                           throws BcgException, SQLException, Exception;

  /**
  * Handle the RosettaNet service content validation.
  */
  public abstract Vector handleSCValidation()
                           throws BcgException, SQLException, Exception;

  /**
  * Return the document root tag.
  */
  public abstract String getDocRootTag();

}// RN20DocValidationBase class
