/*
 * Process that leaves a business document untouched, returned by SponsorBusProcessFactory for any
 * document not matching the sponsor 0A1 rule.
 */
package com.ibm.bcg.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

/**
 * Purpose    : BusinessProcess object No-op implementation.
 *             
 */
public class SponsorNoOp implements BusinessProcess {
  public static final String copyright = 
    "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
    " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this " +
    "program is not published or otherwisedivested of its trade secrets, " +
    "irrespective of what has beendeposited with the U.S. Copyright Office. ";

  public boolean reset() {
    return true;
  }


  /**
   * Returns the same document without using the connection, and adds no messages.
   */
  public BusinessDocument process(BusinessDocument thisDoc, Connection transConn) {
    return thisDoc;
  }


  /**
   * BCG DK entry point; runs the process with the context's DB connection.
   */
  public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
  {
    // Looks up the connection under the "DBConnection" key only to hand it on; the cast fails if
    // that entry is not a Connection.
    Connection connection  = (Connection)context.getContext("DBConnection");
    return process((BusinessDocument) bDoc, connection);
  }

}
