/*
 * Decides whether a document needs binary channel parsing and, if so, hands it to a new
 * BinaryChannelParse. init stores the context and config, and the other two methods rely on them.
 * applies reads the config for its content-type check, and process passes the context on. So init
 * has to run before either of them. A document qualifies when its source protocol is Binary, or
 * else when its content type is one the config marks as binary.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.ContentTypeUtil;

public class BinaryChannelParseHandler implements BusinessProcessHandlerInterface {
	
	      public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
     + " (C) Copyright IBM Corp. 2006 - All Rights Reserved. The source code " +
     "for this program is not published or otherwise"
     + "divested of its trade secrets, irrespective of what has been"
     + "deposited with the U.S. Copyright Office. ";

	private static String MODULE = BinaryChannelParseHandler.class.getName();
	
	private Context context;
	private Config config;
	
	public BinaryChannelParseHandler() {
	}
	
	public void init(Context context, Config config) {
		this.context = context;
		this.config = config;
	}

	/**
	 * A FromProtocolName of Binary in any letter case, such as binary or BINARY, returns true at
	 * once. A null or different protocol falls through to the content-type check.
	 */
	public boolean applies(BusinessDocumentInterface bDoc) {
        
	String sourceMethod = "applies";
		// The cast assumes the caller passes a BusinessDocument; any other implementation throws
		// ClassCastException here.
		BusinessDocument vcDoc = (BusinessDocument)bDoc;
		String protocol = vcDoc.getValue("FromProtocolName"); 
		DebugLogger.debug(MODULE, sourceMethod, "Value of Protocol " + protocol);
		if(protocol != null) {
			DebugLogger.debug(MODULE, sourceMethod, "Protocol not null");
			if("Binary".equalsIgnoreCase(protocol)) {
				DebugLogger.debug(MODULE, sourceMethod, "Protocol is Binary ");
				return true;
			}
		}
		
		// Otherwise check whether the content type is configured as binary
        DebugLogger.debug(MODULE, sourceMethod, "Adding a Check for the Binary Content type");
        BusinessDocument doc = (BusinessDocument) bDoc ;
        String contentType = doc.getContentType();
        // A null content type skips the lookup, so the result is false unless the protocol already
        // matched.
        if (contentType != null) {
            // This uses the config saved by init, which is why init must come first.
            boolean isBinary = ContentTypeUtil.checkContentType(contentType, config, true);
            if (isBinary) {
                return true;
            }
                    
        }
            
        return false;
    }


    public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		// Each call builds a fresh parser, so no parse state carries over from one document to the
		// next.
		return (new BinaryChannelParse()).process(context, bDoc);

	}

}
