package com.ibm.bcg.validation;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

/**
 * A no-operation Validation implementation.
 * 
 */
public class ValidationNoOp implements BusinessProcess {
  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69."
      + "  (C) Copyright Examplesoft Corp. 2001,2004 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  /**
   * This method conforms to the BusinessProcess interface. It leaves the
   * BusinessDocument untouched.
   * 
   * @param doc
   *            With this implementation, the doc is untouched.
   */
  public com.ibm.bcg.server.BusinessDocument process(
      com.ibm.bcg.server.BusinessDocument doc, java.sql.Connection transConn) {
    // The same object comes back unchanged and transConn is never used, so a null connection is
    // accepted.
    return doc;
  }

  public boolean reset() {
    //No resources were used
    return true;
  }

  public BusinessDocumentInterface process(Context context,
      BusinessDocumentInterface bDoc) {
    Connection connection = (Connection) context.getContext("DBConnection");
    // Both casts throw ClassCastException if the context value is not a Connection or bDoc is not
    // a BusinessDocument. A null context throws NullPointerException.
    return process((BusinessDocument) bDoc,
        connection);
  }
}
