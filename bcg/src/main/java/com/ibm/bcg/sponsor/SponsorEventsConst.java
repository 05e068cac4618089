/*
 * Holds the string event codes passed to Util.logInfo and Util.logError by the sponsor processes;
 * ToSponsorBusProcess takes its entrance, exit, database-error, internal-error and 0A1-alert codes
 * from here.
 */
package com.ibm.bcg.sponsor;

/**
 * Purpose    : Event codes used by the sponsor business processes.
 */
public class SponsorEventsConst {
  public static final String copyright = 
    "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
    " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this " +
    "program is not published or otherwisedivested of its trade secrets, " +
    "irrespective of what has beendeposited with the U.S. Copyright Office. ";
  
//0A1 event
  public static final String GETINSTANCE_FAIL = "800000";
  /**
   * The entrance and exit codes bracket each ToSponsorBusProcess.process run.
   */
  public static final String PROCESS_ENTRANCE = "800001";
  public static final String PROCESS_EXIT = "800002";
  public static final String PROCESS_SUC = "800003";
  /**
   * Used for both BcgException and SQLException failures, while INTERNAL_ERR covers any other
   * exception.
   */
  public static final String DB_ERROR = "800004";
  public static final String INTERNAL_ERR = "800005";
  public static final String PROCESS_WARN = "800006";
  public static final String MSA_DISCARD_FILE = "800007";
  //0A1 event alert
  public static final String ALERTABLE_0A1 = "900001";
}
