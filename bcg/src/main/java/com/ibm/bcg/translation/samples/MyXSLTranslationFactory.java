package com.ibm.bcg.translation.samples;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/*
 * Factory class to create a BP instance. TO BE MODIFIED UPON DEVELOPER NEEDS
 * Creates the XSL translation process
 */

public class MyXSLTranslationFactory implements BusinessProcessFactoryInterface {
	
	  public static final String copyright = "Licensed Material - Property of Example , 5724-E75,5724-E87,5724-L68,5724-L69." +
	  "  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved." +
	  " The source code for this program is not published or otherwise" +
	  "divested of its trade secrets, irrespective of what has been" +
	  "deposited with the U.S. Copyright Office. ";
	
	
	/**
	 * Every caller of getInstance receives this one object, so all documents share the process and
	 * its fields.
	 */
	private BusinessProcessInterface m_bp = new MyXSLTranslationProcess();
	
	/** 
	 * TO BE IMPLEMENTED UPON DEVELOPER NEEDS
	 * Returns the shared process instance
	 */
	public BusinessProcessInterface getInstance (BusinessDocumentInterface vcDoc) {
		// The document argument is ignored; no per-document instance is created.
		return m_bp;
	}
	
	/**
	 * TO BE IMPLEMENTED UPON DEVELOPER NEEDS
	 */
	public void returnInstance(BusinessProcessInterface bp, boolean isValid) {
		// replace the shared instance only if it was reported invalid
		if (!isValid)
			m_bp = new MyXSLTranslationProcess();
	}

    public boolean reset() {
    	// Unlike returnInstance, this always replaces the shared process.
    	m_bp=new MyXSLTranslationProcess();
    	return true;
    }
	
	/** 
	 * Creates the XSL translation process
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
		return getInstance(bDoc);
	}

	/**
	 * Used to clean up the process
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp) {
		// Always reported valid, so the shared process is kept after each use.
		returnInstance(bp, true);
	}
}
