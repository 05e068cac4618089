/*
 * Exceptions of this type carry a disposition type and disposition text alongside the message,
 * arguments, event code and resource id kept by the BcgException base. Subclasses fill both
 * disposition fields in their constructors, while direct instances leave them null until the
 * setters run. Callers read them back through the getters.
 */
package com.ibm.bcg.ediint.exception;

import com.ibm.bcg.util.BcgException;

public class ASDocException extends BcgException {

  public static final String copyright = 
    "Licensed Material - Property of Northwind Systems , "
      + "5724-E75,5724-E87,5724-L68,5724-L69.  "
      + "(C) Copyright Northwind Systems 2001,2004 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  /**
   * Protected so subclass constructors can assign it directly; it stays null unless a subclass or
   * setDispositionType sets it.
   */
  protected String m_dispositionType;
  protected String m_dispositionText;
  
  //------------------------------------------------------------------
  public ASDocException(String message, String args, 
      String eventCode, String resourceId) {
    super(message, args, eventCode, resourceId);
  }

  public ASDocException(String message, String args, 
      String eventCode, String resourceId, Throwable cause) {
    // The cause is handed to the base, and both disposition fields stay null here too.
    super(message, args, eventCode, resourceId, cause);
  }

  //------------------------------------------------------------------
  public void setDispositionText(String dispositionText)
  {
    m_dispositionText = dispositionText;
  }
  
  //------------------------------------------------------------------
  public String getDispositionText()
  {
    return m_dispositionText;
  }
  
  //------------------------------------------------------------------
  public void setDispositionType(String dispositionType)
  {
    m_dispositionType = dispositionType;
  }
  
  //------------------------------------------------------------------
  public String getDispositionType()
  {
    return m_dispositionType;
  }
} // ASDocException
