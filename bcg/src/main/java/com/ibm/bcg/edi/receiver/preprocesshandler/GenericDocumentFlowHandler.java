/*
 * Pass-through pre-process handler that accepts every document and stamps it with attributes taken
 * from its Config. It covers packaging, protocol and process names and versions, the inbound
 * encoding, and the meta document and dictionary. process returns the same document it received as
 * a one-element array. init must run first, because process reads conf and both methods use
 * bcgUtil.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverPreProcessHandlerInterface;
import com.ibm.bcg.edi.util.MediationConst;

public class GenericDocumentFlowHandler implements ReceiverPreProcessHandlerInterface{
	
	public static final String copyright = "Licensed Material - Property of IBM ,5724-L68,5724-L69  " +
			 "(C) Copyright IBM Corp. 2005- All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with IBM Corp.";
	
	private Config conf = null;
	private BCGUtil bcgUtil = null;
	
	public void init(Context context, Config handlerConfig) throws BCGReceiverException {
		bcgUtil = new BCGUtil();
		bcgUtil.trace("Debug", "GenericDocumentFlowHandler", "Inside init method");
		conf = handlerConfig;
	}

	public boolean applies(ReceiverDocumentInterface rdi)
			throws BCGReceiverException {
		bcgUtil.trace("Debug", "GenericDocumentFlowHandler", "Inside applies method");
		// No content check is made, so every document is accepted.
		return true;
	}

	public ReceiverDocumentInterface[] process(ReceiverDocumentInterface rdi) throws BCGReceiverException {
		bcgUtil.trace("Debug", "GenericDocumentFlowHandler", "Inside process method");
		
		// Each value is passed as returned by the config, so a missing key gives a null argument.
		rdi.setAttribute("FromPackagingName",(String)conf.getAttribute("FromPackagingName"));
		rdi.setAttribute("FromPackagingVersion",(String)conf.getAttribute("FromPackagingVersion"));
		rdi.setAttribute("FromProtocolName",(String)conf.getAttribute("FromProtocolName"));
		rdi.setAttribute("FromProtocolVersion",(String)conf.getAttribute("FromProtocolVersion"));
		rdi.setAttribute("FromProcessCode",(String)conf.getAttribute("FromProcessCode"));
		rdi.setAttribute("FromProcessVersion",(String)conf.getAttribute("FromProcessVersion"));
		rdi.setAttribute("InboundEncoding",(String)conf.getAttribute(HandlerConfigConstants.ENCODING));
		rdi.setAttribute(MediationConst.METADOCUMENT,(String)conf.getAttribute(HandlerConfigConstants.METADOCUMENT));
		rdi.setAttribute(MediationConst.METADICTIONARY,(String)conf.getAttribute(HandlerConfigConstants.METADICTIONARY));
		// Blank or missing sender IDs are skipped. Otherwise the trimmed value becomes both the
		// initiating and the from partner ID, so " 12345 " is stored as "12345".
		if ((String)conf.getAttribute("SenderId") != null && !"".equals(((String)conf.getAttribute("SenderId")).trim())){
			rdi.setAttribute("PackageInitPartnerBusinessId",((String)conf.getAttribute("SenderId")).trim());
			rdi.setAttribute("PackageFromPartnerBusinessId",((String)conf.getAttribute("SenderId")).trim());
			bcgUtil.trace("Debug", "GenericDocumentFlowHandler", (String)rdi.getAttribute("PackageFromPartnerBusinessId"));
		}
		// The receiver ID follows the same rule and sets only the to partner ID.
		if ((String)conf.getAttribute("ReceiverId") != null && !"".equals(((String)conf.getAttribute("ReceiverId")).trim())){
			rdi.setAttribute("PackageToPartnerBusinessId",((String)conf.getAttribute("ReceiverId")).trim());
			bcgUtil.trace("Debug", "GenericDocumentFlowHandler", (String)rdi.getAttribute("PackageToPartnerBusinessId"));
		}
		return new ReceiverDocumentInterface[] {rdi};
	}

}
