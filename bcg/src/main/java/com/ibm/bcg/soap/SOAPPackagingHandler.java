/*
 * Adapts Packaging to the workflow handler interface so the workflow can call it through applies
 * and process.
 */
package com.ibm.bcg.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

/**
 * 
 * Implement BusinessProcessHandlerInterface and supply a wrapper for the Packaging implementation.
 *
 */
public class SOAPPackagingHandler implements BusinessProcessHandlerInterface {
	
	public static final String copyright = "Licensed Material - Property of IBM "
								+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
								+ " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
								+ "The source code for this program is not published or otherwise"
								+ "divested of its trade secrets, irrespective of what has been"
								+ "deposited with the U.S. Copyright Office. ";

	private Packaging packaging;
	private Context context;
	
	public SOAPPackagingHandler() {
		//Empty constructor
	}

	/**
	 * init must run before applies or process, because both use the Packaging and context set
	 * here; calling them first throws NullPointerException.
	 */
	public void init(Context context,Config config) {
		packaging = new Packaging();
        this.context = context;
	}

    public boolean applies(BusinessDocumentInterface bDoc) {
        // A document that is not a BusinessDocument fails this cast with ClassCastException
        // instead of returning false.
        return packaging.applies((BusinessDocument)bDoc);
    }
    
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		// The stored context goes to Packaging, which reads its DBConnection entry before
		// processing the document.
		return packaging.process(context, bDoc);
	}

}
