/*
 * Factory that gives the workflow a new EDIReEnveloper on each getBusinessProcess call, after a
 * debug trace. Because each instance is fresh, the per-call fields of EDIReEnveloper are never
 * shared between requests.
 */
package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;

public class EDIReEnveloperFactory
implements BusinessProcessFactoryInterface{

	public EDIReEnveloperFactory()
	{

	}

	private final BCGUtil bcgUtil = new BCGUtil();

	public com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface getBusinessProcess(com.ibm.bcg.bcgdk.common.Context context,
																				   com.ibm.bcg.bcgdk.common.Config config,
																				   com.ibm.bcg.bcgdk.common.BusinessDocumentInterface businessDocument)
	{
		bcgUtil.trace("Debug", null, "Calling getBusinessProcess() on EDIReEnveloper.");
		return ( new EDIReEnveloper() );
	}

	/**
	 * Takes no action. Returned processes are simply dropped, since each call creates its own.
	 */
	public void returnBusinessProcess(com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface businessProcess)
	{
	}
}
