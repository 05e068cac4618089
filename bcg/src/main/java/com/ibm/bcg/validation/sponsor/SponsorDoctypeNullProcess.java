/*
 * Implements a pass-through business process step: both process methods return the document they
 * receive unchanged, and reset always reports success. The context-based overload takes the object
 * stored under "DBConnection" in the context and hands it, with the document, to the
 * connection-based overload, which does not use the connection.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;

/**
 * SponsorDoctypeNullProcess<br>
 *
 * WorkFlow process.<br>
 *
 * Null process.<br>
 */
public class SponsorDoctypeNullProcess implements BusinessProcess
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
					+ "divested of its trade secrets, irrespective of what has been"
					+ "deposited with the U.S. Copyright Office. ";

/**
 * Document null process
 *
 * @param      vcDoc    business doc
 * @return     businessDocument
 */
public BusinessDocument process(BusinessDocument vcDoc, java.sql.Connection transConn)
{
	return vcDoc;
}

/**
 * Reset process
 *
 * @return boolean
 */
public boolean reset()
{
    return true;
}

public BusinessDocumentInterface process(  Context context, BusinessDocumentInterface bDoc ) {
    // The cast fails with ClassCastException if the context holds something other than a
    // Connection under this key.
    Connection con = (Connection) context.getContext( "DBConnection" );
    // The document must be a BusinessDocument, or this cast throws ClassCastException.
    return process( (BusinessDocument) bDoc, con );
} //-- process
}
