/*
 * Signals an unsupported MIC algorithm, with its disposition preset to a failure.
 */
package com.ibm.bcg.ediint.exception;

public class ASDocUnsupportedMicAlgFailure extends ASDocException {

  public static final String copyright = 
    "Licensed Material - Property of Northwind Systems , "
      + "5724-E75,5724-E87,5724-L68,5724-L69.  "
      + "(C) Copyright Northwind Systems 2001,2004 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";
  
  //------------------------------------------------------------------
  public ASDocUnsupportedMicAlgFailure(String message, String args, 
      String eventCode, String resourceId) {
    super(message, args, eventCode, resourceId);
    // Uses the same failed/Failure type as the unsupported-format case, so only the text tells the
    // two apart, as in "failed/Failure: unsupported MIC-algorithm".
    m_dispositionType = "failed/Failure: ";
    m_dispositionText = "unsupported MIC-algorithm";
  }
} // ASDocUnsupportedMicAlgFailure
