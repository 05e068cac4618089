/*
 * Decides whether a business document goes through RNSC or XMLEvent channel parsing and, if so,
 * hands it to RNSCChannelParse. applies reads auxiliary header values from the document. On a
 * match it stamps FromProtocolName and FromProtocolVersion and attaches one informational event
 * message. process then runs the parse with the Context saved by init, so init must be called
 * before process.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

//------------------------------------------------------------------------------------------
//
// RNSC / XMLEvent channel parse handler
//
//------------------------------------------------------------------------------------------
public class RNSCChannelParseHandler implements BusinessProcessHandlerInterface {
    public static final String copyright =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69."
                    + "  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. "
                    + "The source code for this program is not published or otherwise"
                    + "divested of its trade secrets, irrespective of what has been"
                    + "deposited with the U.S. Copyright Office. ";

    private static final String sourceClass = RNSCChannelParseHandler.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Stored by init and passed to each RNSCChannelParse created in process; it is null until init
     * runs.
     */
    private Context context;
    public void init(Context context, Config config) {
        this.context = context;
    }
    public boolean applies(BusinessDocumentInterface bDoc) {
        String sourceMethod = "applies";

        BusinessDocument vcDoc = (BusinessDocument)bDoc;
        Message msg = null;
        boolean retVal = false;
        // look at the protocol
        String protocol = vcDoc.getValue("x-aux-protocol");
    	
    	// If the vcDoc is a signal or 0A1, skip the channel parse...
    	String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");
    	// Signal and 0A1 documents are rejected before the protocol is looked at, so neither
    	// branch below stamps them.
    	if (vcDocType != null &&
    			(vcDocType.equalsIgnoreCase("RNSignal") ||
    					vcDocType.equalsIgnoreCase("RN0A1")) ) {
    		return false;
    	}
    	
        // This is a substring, case-sensitive match: "RNSC-1.1" qualifies but "rnsc" does not. A
        // protocol containing RNSC can never equal XMLEvent, so at most one of the two branches
        // runs.
        if (protocol != null && protocol.indexOf("RNSC") >= 0) {
        	m_logger.debug(sourceClass, "applies", "RNSC Channel Parse");
        	// here, set the protocol name and version
        	vcDoc.setValue("FromProtocolName", "RNSC");
        	// Without an x-aux-protocol-version header the version defaults to "1.0"; otherwise
        	// the header value is copied unchanged.
        	String protVer = vcDoc.getValue("x-aux-protocol-version");
	        if (protVer == null) {
	         	vcDoc.setValue("FromProtocolVersion", "1.0");            	
	        } else {
	        	vcDoc.setValue("FromProtocolVersion", protVer);            	
	        }
            msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"), this.getClass().getName(), //$NON-NLS-1$
                    "RNSC"); //$NON-NLS-1$
        		retVal = true;
        }
        // Second, tag the document as XMLEvent when the process type and version match
        String processtype = vcDoc.getValue("x-aux-process-type");
        String processVer = vcDoc.getValue("x-aux-process-version");
        // All three headers must be present and must match ignoring case. For example, protocol
        // "xmlevent", process type "XMLEvent" and version "1.0" qualify, while version "1.1"
        // leaves retVal false.
        if (protocol != null && protocol.equalsIgnoreCase("XMLEvent") &&
                processtype != null && processtype.equalsIgnoreCase("XMLEvent") &&
                processVer != null && processVer.equalsIgnoreCase("1.0")) {
            vcDoc.setValue("FromProtocolName", "XMLEvent");//$NON-NLS-1$ 
            String protVer = vcDoc.getValue("x-aux-protocol-version");//$NON-NLS-1$
	        if (protVer == null) {
	         	vcDoc.setValue("FromProtocolVersion", "1.0");         //$NON-NLS-1$ 	
	        } else {
	        	vcDoc.setValue("FromProtocolVersion", protVer);       	//$NON-NLS-1$             	
	        }
            msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"), this.getClass().getName(), //$NON-NLS-1$
                    "XMLEvent");//$NON-NLS-1$
        		retVal = true;
        }
        // msg is only set by a matching branch, so a document that matches neither gets no new
        // messages attached.
        if (msg != null) {
            Message[] msgArray = new Message[1];
            msgArray[0] = msg;
            vcDoc.setNewMessages(msgArray);
        }
        
        return retVal;
    }

    public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
        // A fresh RNSCChannelParse is made for each document, so no parse object carries over
        // between calls.
        return new RNSCChannelParse().process(context, bDoc);
    }
}
