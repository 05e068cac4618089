package com.ibm.bcg.translation;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

/********
 * TranslationNoOp passes the document through unchanged.
 ********/

public class TranslationNoOp implements BusinessProcess {

    public static final String copyright =
            "Licensed Material - Property of Exemplar Systems " + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Exemplar Systems Ltd. 2001,2004 - All Rights Reserved. The source "
            + "code for this program is not published or otherwise" + "divested of its trade secrets, " + "irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";
    
    public TranslationNoOp() {

    }

    /**
     * There is no state to clear, so this always returns true.
     */
    public boolean reset() {
        return true;
    }

    /** 
	 * process does nothing
	 * @param doc  the BusinessDocument to  process
	 * @return returns the process document object so that it can sent to the 
	 *         next stage in the engine.
	 */
    public BusinessDocument process(BusinessDocument doc, Connection transConn) {
        // Returns the same instance unchanged. The connection is not used.
        return doc;
    }

    /**
     * process(Context context, BusinessDocumentInterface bDoc)
     * Takes the DB connection from the context and delegates to
     * process(BusinessDocument, Connection).
     *
     * @param context The transfer object holding the DB connection
     * @param bDoc The document that is being processed
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        // The context must hold a Connection under "DBConnection". An implementation of bDoc other
        // than BusinessDocument causes a ClassCastException on the next line.
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }
}
