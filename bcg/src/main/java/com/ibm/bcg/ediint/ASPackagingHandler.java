/*
 * Sends a document to AS packaging only when its target packaging is "AS", and then lets a fresh
 * ASPackager do the work. The workflow calls init first to store the Context, applies to test the
 * document, and process to package it. process passes the stored Context on, and the packager
 * reads its database connection from that Context under "DBConnection".
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/** 
 * Applies if the target packaging of the document is AS; 
 * processing is then handed to the ASPackager.
 */
public class ASPackagingHandler implements BusinessProcessHandlerInterface
{

   public static final String copyright = 
                              "Licensed Material - Property of Example Corp , " +
                              "5724-E75,5724-E87,5724-L68,5724-L69.  "+
                              "(C) Copyright Example Corp. 2001,2007 " +
                              "- All Rights Reserved. " +
                              "US Government Users Restricted Rights - " +
                              "Use, duplication or disclosure restricted by " +
                              "GSA ADP Schedule Contract with Example Corp.";

  // source class name for logging activities
  private static final String sourceClass = ASPackagingHandler.class.getName();
  // the logger for this class
  private static final BCGLogger LOGGER =
     LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Stays null until init runs, so process must not be called before init.
   */
  private Context context;

  public void init(Context context, Config config)
  {
    // record the Context for use later by process()
    this.context = context;
  }

  public boolean applies(BusinessDocumentInterface bDoc)
  {
    /* Internal variables */
    String sourceMethod = "applies";

    // The source packaging is read only for the debug message; it plays no part in the decision.
    String frPackaging = (String) bDoc.getAttribute("FromPackagingName");
    String toPackaging = (String) bDoc.getAttribute("ToPackagingName");

    // compareTo equal to 0 is an exact, case-sensitive match, so "as" or "AS2" give false, and so
    // does a missing attribute.
    if (toPackaging != null && toPackaging.compareTo("AS") == 0)
    {
      // The debug strings are built only when level 4 is loggable for this class.
      if (LOGGER.isLoggable(sourceClass, 4))
      {
        LOGGER.debug(
          sourceClass,
          sourceMethod,
          "frPackaging="
            + frPackaging
            + "; toPackaging="
            + toPackaging);
        LOGGER.debug(sourceClass, sourceMethod, "AS1/AS2/AS3 Packaging");
      }
      return true;
    }
    return false;
  }

  public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
  {
    // Each call builds a new packager, so its ASDocument and sequence handler state never carry
    // over between documents.
    return new ASPackager().process(this.context, bDoc);
  }
}
