/*
 * Contract: isApplies tests a business document; process picks one channel from the candidates.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

public interface ChannelCheckPreProcessHandler {
	 	boolean isApplies(BusinessDocumentInterface bDoc);

        public  Channel process(Channel[] channel);

}
