/*
 * Factory that gives the workflow a new EDIValidateInterchange on each getBusinessProcess call and
 * logs the call at debug level. Nothing is pooled or reused.
 */
package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;

public class EDIInterchangeValidationFactory
	implements BusinessProcessFactoryInterface
{

	public EDIInterchangeValidationFactory()
	{

	}

	private final BCGUtil bcgUtil = new BCGUtil();

	public com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface getBusinessProcess(com.ibm.bcg.bcgdk.common.Context context,
																				   com.ibm.bcg.bcgdk.common.Config config,
																				   com.ibm.bcg.bcgdk.common.BusinessDocumentInterface businessDocument)
	{
		bcgUtil.trace("Debug", null, "Calling getBusinessProcess() on EDIInterchangeValidationFactory.");
		return ( new EDIValidateInterchange() );
	}

	/**
	 * Takes no action, because each process instance is created fresh and is not tracked after it
	 * is returned.
	 */
	public void returnBusinessProcess(com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface businessProcess)
	{
	}
}
