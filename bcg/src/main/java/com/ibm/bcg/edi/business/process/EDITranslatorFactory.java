/*
 * Factory the workflow uses to obtain translation business processes. Each getBusinessProcess call
 * writes a trace line and builds a new EDITranslator, taking no account of the context, config or
 * BDO it is given. returnBusinessProcess accepts an instance back and does nothing with it, so
 * instances are never pooled or reused.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

public class EDITranslatorFactory implements BusinessProcessFactoryInterface {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2005- All Rights Reserved.";

	/**
	 * Used only for the trace line written on each getBusinessProcess call.
	 */
	private final BCGUtil bcgUtil = new BCGUtil();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface#getBusinessProcess(com.ibm.bcg.bcgdk.common.Context,
	 *      com.ibm.bcg.bcgdk.common.Config,
	 *      com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
	 */
	public BusinessProcessInterface getBusinessProcess(Context context,
			Config config, BusinessDocumentInterface bdo) {
		bcgUtil.trace("Debug", null, "Calling getBusinessProcess() on EDITranslatorFactory.");
		return new EDITranslator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface#returnBusinessProcess
	 *      (com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface)
	 */
	public void returnBusinessProcess(BusinessProcessInterface businessprocess) {
	}
}
