/*
 * Contract for two steps: building an RNPipMsg from a BusinessDocument and RNStateInfo, and
 * processing an RNPipMsg, which may throw.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.delivery.RNStateInfo;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.RNPipMsg;
import com.ibm.bcg.util.BcgException;

public interface RNAcknowledgement {

	RNPipMsg getPipMsgFromBusinessDocument(BusinessDocument pipMsgBd,
			RNStateInfo rnStateInfo);

	void processRecAck(RNPipMsg recMsg) throws Exception, BcgException;

}
