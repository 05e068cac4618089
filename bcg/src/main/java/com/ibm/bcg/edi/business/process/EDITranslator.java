/*
 * Exposes WDITranslator as a business process: process and reset both forward their arguments
 * unchanged to the superclass and return its result, so all translation behaviour lives in
 * WDITranslator.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * Translation business process that delegates to WDITranslator.
 */
public class EDITranslator extends WDITranslator implements BusinessProcessInterface {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2005- All Rights Reserved.";
	
	/* (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#process(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface atrxBDO) {
		// Returns whatever the inherited translator produces for the same context and BDO.
		return super.process(context, atrxBDO);
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#reset()
	 */
	public boolean reset() {
		return super.reset();
	}
	
}
