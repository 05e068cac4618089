/*
 * Contract: isApplies tests a business document; process builds a document from the chosen
 * channel, optionally using a database connection.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

import java.sql.Connection;

public interface ChannelCheckPostProcessHandler {
	 boolean isApplies(BusinessDocumentInterface bDoc);

     public  BusinessDocumentInterface process(Channel channel);
	 
	 public BusinessDocumentInterface process(Channel channel,Connection con);

}
