package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * Creates a new EDITargetValidator per request; nothing is pooled, so returnBusinessProcess has
 * nothing to release.
 */
public class EDITargetValidationFactory implements BusinessProcessFactoryInterface {

	// Copyright Information
	public static final String copyright = "Licensed Material - Property of IBM "
			+ ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005- All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The tracer is the only state and is shared by all calls on this factory.
	 */
	private BCGUtil bcgUtil = new BCGUtil();

	public EDITargetValidationFactory() {}

	/**
	   returns a new EDITargetValidator.
	   
	   @param context Application context from inside the event work <br> flow
	   @param config knows the config of the business object
	   @param businessDocument this is a business document interface
	   @return BusinessProcessInterface returnes an EDITargetValidator
	**/
	public BusinessProcessInterface getBusinessProcess(Context context, Config config,
			BusinessDocumentInterface businessDocument) {
		bcgUtil.trace("Debug", null, "Calling getBusinessProcess() on EDITragetValidationFactory.");
		// A fresh validator each time, so no state carries over between documents.
		return new EDITargetValidator();
	}

	/**
 	@param businessProcess business process interface
	**/
	public void returnBusinessProcess(BusinessProcessInterface businessProcess) {
		// nothing to release
	}

}
