/*
 * Runs binary channel parsing on a document and keeps the messages that parsing produced, so
 * callers can fetch them afterwards. The connection overload of process parses over the given
 * connection and saves the document's new messages in a per-instance field. getNewMessages returns
 * that field until reset clears it or the next process call replaces it. The context overload of
 * process takes the connection from the context entry named DBConnection, runs the same path, and
 * copies the saved messages onto the result.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.util.DebugLogger;

import java.sql.Connection;

public class BinaryRouterHandler implements RouterHandler {
		      public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
     + " (C) Copyright IBM Corp. 2006 - All Rights Reserved. The source code " +
     "for this program is not published or otherwise"
     + "divested of its trade secrets, irrespective of what has been"
     + "deposited with the U.S. Copyright Office. ";

	private static String MODULE = BinaryRouterHandler.class.getName();
	/**
	 * Holds only the messages from the latest successful process call, and is shared by every
	 * later getter call.
	 */
	private Message[] newMessages =null;
	
	/**
	 * The overload that takes a config always returns false, whatever the document.
	 */
	public boolean applies(BusinessDocument doc, Config config) {
    String sourceMethod = "applies";
  	if(DebugLogger.isDebugEnabled(MODULE))
  		DebugLogger.debug(MODULE, sourceMethod, "applies(BusinessDocument doc, Config config) : Just a default implementation");
		return false;
	}

	/**
	 * Any non-null document qualifies; only null is refused.
	 */
	public boolean applies(BusinessDocument doc) {
		if(doc == null)
			return false;
		// this handler is only used for the binary protocol, so any document applies
		return true;	
	}

	public BusinessDocument process(BusinessDocument doc, Connection transConn){
		// A null document returns early and leaves the messages from the previous call in place.
		if(doc == null)
			return null;
		BinaryChannelParse cparse  = new BinaryChannelParse();
		doc =cparse.process(doc, transConn);
		this.newMessages = doc.getNewMessages();
		return doc;	
	}
	
	public Message[] getNewMessages() {
		return newMessages;
	}

	public boolean reset() {
		newMessages = null;
		return true;
	}
    
    /**
     * Method process
     *
     * @param    context             a  Context
     * @param    bDoc                a  BusinessDocumentInterface
     *
     * @return   a BusinessDocumentInterface
     *
     */
    public BusinessDocumentInterface process(Context context,
        BusinessDocumentInterface bDoc) {
                    
        // If the context holds no such entry, a null connection goes on to the parser.
        Connection connection = (Connection) context.getContext("DBConnection"); 
        
        BusinessDocument bd = process((BusinessDocument) bDoc, connection);
        
        // This writes back the messages that the call above stored from the same document.
        bd.setNewMessages(this.getNewMessages());

        return bd;
    }
}
