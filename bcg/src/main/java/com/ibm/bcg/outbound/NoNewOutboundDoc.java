/*
 * Outbound-document step that leaves the document untouched. Both process overloads hand back the
 * very object they receive. The context variant reads the "DBConnection" entry and casts the
 * document to BusinessDocument before delegating.
 */
package com.ibm.bcg.outbound;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

public class NoNewOutboundDoc implements BusinessProcess {

  public static final String copyright =
    "Licensed Material - Property of IBM " +
    ", 5724-E75,5724-E87,5724-L68,5724-L69. " +
    " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office. ";

  /*
   * Default constructor
   */
  public NoNewOutboundDoc() {
  }
  /**
   * There is nothing to reset for this implementation,
   * so just return true.
   */
  public boolean reset() {
    return true;
  }

  /**
   * Do nothing
   */
  public BusinessDocument process(BusinessDocument doc,
                                  Connection transConn) {
    // No copy is made and transConn is ignored, so later steps work on the inbound document
    // itself.
    return doc;
  }
public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
	Connection connection = (Connection) context.getContext("DBConnection");
	// The cast throws ClassCastException for any BusinessDocumentInterface that is not a
	// BusinessDocument.
	return process((BusinessDocument) bDoc, connection);		
	
}
}
