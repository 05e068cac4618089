/*
 * Adapts ChannelParse to the workflow handler interface so the workflow can call it through
 * applies and process.
 */
package com.ibm.bcg.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

/**
 * 
 * Implement BusinessProcessHandlerInterface and supply a wrapper for the A3K/CCG based ChannelParse implementation.
 *
 */
public class SOAPChannelParseHandler implements BusinessProcessHandlerInterface {
	
	public static final String copyright = "Licensed Material - Property of IBM "
								+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
								+ " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
								+ "The source code for this program is not published or otherwise"
								+ "divested of its trade secrets, irrespective of what has been"
								+ "deposited with the U.S. Copyright Office. ";

	private ChannelParse channelParse;
	private Context context;
	
	public SOAPChannelParseHandler() {
		//Empty constructor
	}

	/**
	 * init must run before applies or process, because both use the ChannelParse and context set
	 * here; calling them first throws NullPointerException. Each init replaces both fields.
	 */
	public void init(Context context,Config config) {
		channelParse = new ChannelParse();
        this.context = context;
	}

    public boolean applies(BusinessDocumentInterface bDoc) {
        // A document that is not a BusinessDocument fails this cast with ClassCastException
        // instead of returning false.
        return channelParse.applies((BusinessDocument)bDoc);
    }
    
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		// The context saved in init is passed along with each document, so all calls share that
		// one context.
		return channelParse.process(context,bDoc);
	}

}
