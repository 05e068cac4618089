/*
 * Chooses the outbound-document step for each document. A document whose from-protocol and
 * from-process-code are both "XMLEvent" and whose from-partner type is "0" gets NoNewOutboundDoc.
 * Every other document gets NewOutboundDoc. A fresh instance is built on each request, and
 * returning one does nothing.
 */
package com.ibm.bcg.outbound;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

public class OutboundDocFactory implements BusinessProcessFactory {

  public static final String copyright =
    "Licensed Material - Property of IBM " +
    ", 5724-E75,5724-E87,5724-L68,5724-L69. " +
    " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office. ";

  /**
   * All three attribute checks are exact, case-sensitive matches joined by &&, so later checks run
   * only when the earlier ones match.
   */
  public BusinessProcess getInstance(BusinessDocument vcDoc) {
    // XMLEvent documents from partner type "0" keep the document as it is.
    if (vcDoc.getValue("FromProtocolName").equals("XMLEvent") && vcDoc.getValue("FromProcessCode").equals("XMLEvent") && vcDoc.getValue("FrPartnerType").equals("0"))
    {
    	return new NoNewOutboundDoc();
    }
    return new NewOutboundDoc();
  }
  public void returnInstance(BusinessProcess bp, boolean isValid) {}

public boolean reset() {
	return true;
}

public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig,
		BusinessDocumentInterface bDoc) {
	// The context and workflow config are ignored; the choice rests only on the document's
	// attributes.
	return getInstance((BusinessDocument)bDoc);
}
public void returnBusinessProcess(BusinessProcessInterface bp) {
	// Always passes true as the validity flag, though returnInstance has an empty body.
	returnInstance((BusinessProcess) bp, true);
	
}

}
