package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;

import java.sql.Connection;
import java.util.HashMap;

public class NullPackaging implements BusinessProcess {
	/**
	 * This class represents a Null packaging Business Process. This will be
	 * configuration point for processes that do not have a specific packaging to
	 * be applied to Messages/Events.
	 * 
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/**
	 * Documents without x-out-filename are returned unchanged. Otherwise only that one header
	 * entry is added.
	 */
	public BusinessDocument process(BusinessDocument doc, Connection transConn) {
		// Copy x-out-filename into the OutboundTransportHeaders attribute.

		if (doc.getValue("x-out-filename") != null) {
			// Reuses any existing header map so other outbound headers are kept. When present, the
			// attribute must be a HashMap for this cast to succeed.
			HashMap headers = (HashMap) doc.getAttribute("OutboundTransportHeaders");

			if (headers == null) {
				headers = new HashMap();
			}

			headers.put("x-out-filename", doc.getValue("x-out-filename"));

			// Needed when the map was just created. For an existing map this stores the same
			// object again.
			doc.setAttribute("OutboundTransportHeaders", headers);
		}

		return doc;
	}

	/**
	 * Holds no state, so there is nothing to clear and reset always reports success.
	 */
	public boolean reset() {
		return true;
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		Connection connection = (Connection)context.getContext("DBConnection");
		
    	return process((BusinessDocument)bDoc, connection);
	}
}
