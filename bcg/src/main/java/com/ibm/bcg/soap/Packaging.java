/*
 * Picks out business documents headed for the "Web Service" protocol and, when processing one,
 * copies its SOAPAction value into the outbound transport header map kept on the document. The
 * result messages are kept in newMessages until reset clears them. The context-based process
 * overload takes a database connection from the context and hands off to the two-argument form.
 */
package com.ibm.bcg.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.PackagingHandler;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class Packaging implements PackagingHandler {

	public static final String copyright = "Licensed Material - Property of IBM "
											+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
											+ " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
											+ "The source code for this program is not published or otherwise"
											+ "divested of its trade secrets, irrespective of what has been"
											+ "deposited with the U.S. Copyright Office. ";

	private static String thisClassName = ChannelParse.class.getName();

	protected Message[] newMessages = null;

	public boolean applies(BusinessDocument doc) {
		if (doc == null)
			return false;
        
		String toProtocol = doc.getValue("ToProtocolName");
        
		// The null check comes first, so a document with no ToProtocolName is rejected rather than
		// throwing; the match is exact and case-sensitive.
		if ((toProtocol != null) && (toProtocol.equals("Web Service"))) {
			return true;
		}
		return false;
	}

	public BusinessDocument process(BusinessDocument doc, Connection transConn) {

		if (doc == null) {
			return null;
		}

		Vector msgVec = new Vector();
		Message msg = null;

       // Set outbound transport headers (beside the MIME headers)
        HashMap headers = (HashMap)doc.getObject("OutboundTransportHeaders");
		// A missing header map is created; an existing one keeps its other entries, and any
		// earlier SOAPAction entry is overwritten.
		if (headers == null)
		{
			headers = new HashMap();
		}
		headers.put("SOAPAction", doc.getValue("SOAPAction"));
		doc.setValue("OutboundTransportHeaders", headers);
        
		// Nothing is ever added to msgVec, so this stores a zero-length array, not null, on both
		// the field and the document.
		newMessages = (Message[]) msgVec.toArray(new Message[] {
		});
		doc.setNewMessages(newMessages);
		return doc;
	}

	public Message[] getNewMessages() {
		return newMessages;
	}

	public boolean reset() {
		newMessages = null;
		return true;
	}

	// Interface A6K Methods
	public BusinessDocumentInterface process(Context context,
												BusinessDocumentInterface bDoc) {

		// A context value that is not a Connection throws ClassCastException here.
		Connection connection = (Connection) context
				.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}
}
