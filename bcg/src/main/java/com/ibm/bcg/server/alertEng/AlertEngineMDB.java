/*
 * Message-driven bean that plugs an AlertEngineMessageHandler into the shared BaseMDB framework.
 * On creation it calls the inherited updateSleepInterval and then isApplicationStart.
 * initalizeMessageHandler stores a new handler in the inherited messageHandler field, sets up the
 * transaction controller, and reports success as a boolean.
 */
package com.ibm.bcg.server.alertEng;

import com.ibm.bcg.alertEng.notification.AlertEngineMessageHandler;
import com.ibm.bcg.server.common.BaseMDB;

/** 
 * The Class AlertEngineMDB.
 */
public class AlertEngineMDB extends BaseMDB
{
  public static final String copyright =
    "Licensed Material - Property of Examplesoft " + "," + "5724-L68,5724-L69" + "." + "  (C) Copyright Examplesoft 2001,2007 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

  /** Creates a new instance of AlertEngineMDB */
  public AlertEngineMDB()
  {
    super();
    logDebug("AlertEngineMDB", "Zero Argument constructor invoked");
  }

  public void ejbCreate() 
  {
    updateSleepInterval();
    isApplicationStart();
  }

  /**
   * Creates the AlertEngineMessageHandler and initialises the transaction
   * controller; returns whether this succeeded.
   */
  public boolean initalizeMessageHandler()
  {
    boolean initFlag = false;
    logDebug("initalizeMessageHandler", "Start Initalizing AlertEngineMessageHandler");
    
    try
    {
      messageHandler = new AlertEngineMessageHandler();
      // This runs after the handler is assigned, so if it throws, the catch below discards that
      // handler; true is returned only when both steps finish.
      initTransController();
      initFlag = true;
      logDebug("initalizeMessageHandler", "End Initalizing AlertEngineMessageHandler initalized "
          + messageHandler);
    }
    catch (Exception exp)
    {
      logError("initalizeMessageHandler()",
          "Unable to iniatialze AlertEngineMessageHandler Please correct the problem and restart the application "
              + "look below for exception");
      logError("initalizeMessageHandler()", "Exception :" + exp);
      // Clears the field so a handler whose setup failed is not left behind, and false is
      // returned.
      messageHandler = null;
    }
    return initFlag;
  }

}
