package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * Hands out EDIDeenveloper instances and keeps no pool.
 */
public class EDIDenvFactory implements BusinessProcessFactoryInterface {

	// Copyright Information
	public static final String copyright = "Licensed Material - Property of IBM "
			+ ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005- All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Returns ab instance of the EDIDenveloper 
	 * @param context
	 * @param config
	 * @param businessDocument
	 * @return BusinessProcessInterface
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, Config config, BusinessDocumentInterface businessDocument) {
		// A new instance for every request is required, because EDIDeenveloper keeps per-call
		// state in fields and cannot run process twice.
		return new EDIDeenveloper();
	}

	
	
	
	/**
	 * Return an instance of the EDIDeenveloper back to the factory
	 *  
	 */
	public void returnBusinessProcess(BusinessProcessInterface businessProcess) {
		// do nothing
	}

	
}
