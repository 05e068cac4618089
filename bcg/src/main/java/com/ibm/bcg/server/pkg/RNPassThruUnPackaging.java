/*
 * Unpackaging counterpart of the pass-through packaging step. It leaves the document as it is:
 * process returns its argument unchanged, or null for a null argument. The Context overload
 * fetches the "DBConnection" entry and hands off in the same way the packaging class does.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

public class RNPassThruUnPackaging implements BusinessProcess {

    public static final String  copyright = "Licensed Material - Property of Examplesoft , "
    		+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Examplesoft 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

	/** Resets the members of this object; there is no state to reset. */
	@Override
	public boolean reset() {
		return true;
	}

    @Override
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {

        // Null in gives null out; any other document passes through with no values read or set.
        if (null==vcDoc) {
            return null;
        }

        return vcDoc;
    }

    @Override
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }
}
