/*
 * Adds RosettaNet header values to the outbound transport headers of a document that passes
 * between RosettaNet partners without being changed. The Context-based process pulls the
 * "DBConnection" entry from the context and hands off to the document-based process. That method
 * reads the source protocol version, and for any non-null version other than "1.1" it finds the
 * document's x-rn-version and x-rn-response-type attributes, matching their names without regard
 * to case. Each value it finds goes into the OutboundTransportHeaders map unless a header of that
 * name is already there. The map is stored back on the document only when something was added, and
 * the object keeps no per-document state.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class RNPassThruPackaging implements BusinessProcess {

    public static final String  copyright = "Licensed Material - Property of Examplesoft , "
    		+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Examplesoft 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";
	
		/**
		 * The logger is keyed by this class name, and every debug call below is guarded by
		 * isLoggable at level 4 so the message strings are built only when that level is on.
		 */
		private static final String sourceClass = RNPassThruPackaging.class.getName();
	    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

		/** Resets the members of this object; there is no state to reset. */
		@Override
		public boolean reset() {
			return true;
		}
    
    @Override
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		String sourceMethod = "process";

        // A null document gives null back at once, with nothing logged.
        if (null==vcDoc) {
            return null;
        }
    	String protocolVer = null;
        try {
            protocolVer = vcDoc.getValue("FromProtocolVersion");
            if (m_logger.isLoggable(sourceClass, 4)) {
                m_logger.debug(sourceClass, sourceMethod, "RNPassThruPackaging() - protocolVer="+protocolVer);
            }
            // A null version skips all header work, and so does version "1.1"; in both cases the
            // document comes back untouched.
            if (protocolVer != null) {
                if ( !protocolVer.equals("1.1") ) {
                    boolean added = false;
                    // The document may have no header map yet; a new empty one is then used, but
                    // it is only stored if a header is actually added.
                    HashMap httpHeaders = (HashMap) vcDoc.getObject("OutboundTransportHeaders");
                    if (httpHeaders == null) {
                        httpHeaders = new HashMap();
                    }
                    // These defaults are replaced by the attribute's own spelling when one matches
                    // without regard to case, so "X-RN-Version" makes both the value lookup and
                    // the header key use "X-RN-Version". If several attributes match, the last one
                    // the iterator returns wins.
                    String rnVerKey = "x-rn-version";
                    String rnRespKey = "x-rn-response-type";
                    Iterator iterator = vcDoc.getAttributes();
                    if (iterator != null) {
                        String value = null;
                        Object obj = null;
                        while (iterator.hasNext()) {
                            // Entries that are null or not Strings are skipped.
                            if (((obj = iterator.next()) != null) && (obj instanceof String)) {
                                value = (String) obj;
                                if (value.equalsIgnoreCase("x-rn-version")) {
                                    rnVerKey = value;
                                }
                                if (value.equalsIgnoreCase("x-rn-response-type")) {
                                    rnRespKey = value;
                                }
                            }
                            value = null;
                            obj = null;
                        }
                    }
                    String rnVersion = vcDoc.getValue(rnVerKey);
                    String rnResponse = vcDoc.getValue(rnRespKey);
                    if (m_logger.isLoggable(sourceClass, 4)) {
                        m_logger.debug(sourceClass, sourceMethod, "RNPassThruPackaging() - rnVerKey="+rnVerKey+", rnVersion="+rnVersion+", rnRespKey="+rnRespKey+", rnResponse="+rnResponse);
                    }
                    if (rnVersion != null) {
                        //
                        // Add the x-rn-version header if not already present.
                        //
                        if (    httpHeaders.get("x-rn-version") == null && 
                                httpHeaders.get(rnVerKey) == null ) {
                            httpHeaders.put(rnVerKey, rnVersion);
                            added = true;
                        }
                    }
                    if (rnResponse != null) {
                        //
                        // Add the x-rn-response-type header if not already present.
                        //
                        if (    httpHeaders.get("x-rn-response-type") == null &&
                                httpHeaders.get(rnRespKey) == null ) {
                            httpHeaders.put(rnRespKey, rnResponse);
                            added = true;
                        }
                    }
                    // The map is written back only when a header was added, which leaves documents
                    // with nothing new unchanged.
                    if (added) {
                        if (m_logger.isLoggable(sourceClass, 4)) {
                            m_logger.debug(sourceClass, sourceMethod, "RNPassThruPackaging() - httpHeaders="+httpHeaders);
                        }
                        vcDoc.setValue("OutboundTransportHeaders", httpHeaders);
                    }
                }
            }
        }
        catch (Exception e) {
        	// Any exception is logged with its stack trace and the document is still returned
        	// below, so this step never fails the flow.
        	m_logger.error(sourceClass, sourceMethod, "RNPassThruPackaging() - Exception:"+DebugMgr.getStackTrace(e));
        }
        return vcDoc;
	}

    @Override
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        // The cast below assumes the workflow always passes a BusinessDocument.
        Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}

}
