package com.ibm.bcg.ediint;

/**
 * This class defines the constants used by the AS server:
 * state names, sequence checking results and actions, message
 * statuses, property names and their default values.
 */
public class ASConst {               

  public static final String copyright =
    "Licensed Material - Property of IBM , 5724-E75,5724-E87," +
    "5724-L68,5724-L69."+
    "  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved." +
    " US Government Users Restricted Rights - Use, duplication or" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * This has the same text as ST_AS2, so a string equals test cannot tell a message type from a
   * state; the same holds for ASST_MDN and ST_MDN.
   */
  public final static String ASST_AS2 = "AS2";
  public final static String ASST_MDN = "MDN";
  public final static String ST_EMPTY = "EMPTY";
  public final static String ST_AS2   = "AS2";
  public final static String ST_MDN   = "MDN";
  public final static String ST_OUT_OF_SEQ  = "OUT-OF-SEQ";

  /* sequence checking result */
  public final static int SEQ_RESULT_SUCCEED = 0;
  public final static int SEQ_RESULT_FAILED = 1;
  
  /* sequence checking possible actions */
  public final static int SEQ_ACTION_CONTINUE = 0;
  /**
   * SEQ_ACTION_CONTINUE has the value 0, the same as SEQ_RESULT_SUCCEED, so an int alone does not
   * tell a result from an action.
   */
  public final static int SEQ_ACTION_STOP = 2;
  /**
   * A bit flag rather than an action: 0x04 shares no bit with SEQ_ACTION_STOP (2), so OR-ing them
   * gives 6 and each part can still be tested with a mask.
   */
  public final static int SEQ_TRANSLATION = 0x04;
  /**
   * This is zero, so OR-ing it into an action leaves the action unchanged; SEQ_ACTION_STOP |
   * SEQ_NOTRANSLATION stays 2.
   */
  public final static int SEQ_NOTRANSLATION = 0x00;
  
  public final static String MSS_AS2SENT = "AS2SENT";
  public final static String MSS_AS2FAILED = "AS2FAILED";
  public final static String MSS_MDNSENT = "MDNSENT";
  public final static String MSS_MDNFAILED = "MDNFAILED";
  /**
   * The stored status text is RETRYSTARTED, not RETRY.
   */
  public final static String MSS_RETRY = "RETRYSTARTED";
  /**
   * The wait is read in milliseconds; DEFL_RETRY_WAIT of 5000 means 5 seconds.
   */
  public final static String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
  public final static String ENCODING = "bcg.ediint.encoding";
  public final static String MDN_EMAILADDRESS = "bcg.ediint.mdnEmailAddress";
  public final static String STATE_ENGINE_ID = "GlobalStateEngInstanceId";
  public final static String MDN_HTTPURL = "bcg.ediint.mdnHttpUrl";
  /** Property name for the address sent in an async MDN */
  public final static String MDN_FTPURL = "bcg.ro.ediint.as3.mdnFTPAddress";
  /** Property name for the business document type */
  public final static String AS2_DOCTYPE = "bcg.ediint.docType";
  /** Property name */
  public final static String MDN_REQUESTED = "bcg.ediint.mdnRequested";
  /** Property name */
  public final static String MDN_SIGNED = "bcg.ediint.mdnSigned";
  /** Property name */
  public final static String MDN_ASYNC = "bcg.ediint.mdnAsync";
  /** Property name */
  public final static String DIGEST_ALG = "bcg.ediint.digestAlg"; 
  /** Property name, same as the Rosettanet one */
  public final static String DIGEST_ALG_USED = "bcg.rosettanet.signature.DigestAlgorithm"; 

  /** Property name */
  public final static String COMPRESSED = "bcg.ediint.compressed";  
  /** Property name */
  public final static String RETRY_INTERVAL = "bcg.ediint.retryInterval";
  /** Property name */
  public final static String RETRY_MAX = "bcg.ediint.retryMax";

  /** default retry wait in milliseconds */
  public final static long DEFL_RETRY_WAIT = 5000L;  
  /** default bcg.ediint.encoding is binary */
  public final static String DEFAULT_ENCODING = "binary";
  /** default business document type */
  public final static int DEFL_AS2_DOCTYPE = 1;
  /** default bcg.ediint.mdnRequested is true */
  public final static String DEFL_MDN_REQUESTED = "true";
  /** default bcg.ediint.mdnSigned is false */
  public final static String DEFL_MDN_SIGNED = "false"; 
  /** default bcg.ediint.mdnAsync is true */
  public final static String DEFL_MDN_ASYNC = "true";
  /** default bcg.ediint.digestAlg is SHA1 */
  public final static String DEFL_DIGEST_ALG = "sha1";  //$NON-NLS-1$
  
  /** default bcg.ediint.compressed is false */
  public final static String DEFL_COMPRESSED = "false";
  
  /* property name for switching off AS retry on failure */
  public final static String NOASRETRY_IFFAILED = "bcg.noasretry.iffailed";

}
