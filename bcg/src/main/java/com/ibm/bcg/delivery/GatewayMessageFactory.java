package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;

/**
     This class provides the facility to create an instance of
     GatewayMessage in single place so that we don't have to
     scatter RN objects here and there in our source code.
 */
public class GatewayMessageFactory {
	
	public static final String copyright = "Licensed Material - Property of Examplesoft "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source"
		+ " code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
	/**
     * Call this to obtain an instance of GatewayMessage.
	 * @param gateway
	 * @param doc
	 * @return an RNGatewayMessage for RosettaNet documents, otherwise a BaseGatewayMessage
	 */
	public static GatewayMessage getInstance(Gateway gateway, BusinessDocument doc) throws Exception {
        // RNGatewayMessage is used only when isRN holds. Every other document, including one
        // missing any RosettaNet value, becomes a BaseGatewayMessage.
        if(isRN(doc)){
            return new RNGatewayMessage(gateway, doc);
        }else{
            return new BaseGatewayMessage(gateway, doc);        
        }
	}
    
	/**
	 * Document values that are null give false, but a null doc throws NullPointerException on the
	 * first getValue call.
	 */
	private static boolean isRN(BusinessDocument doc) {        
		String
			frProtocol = doc.getValue("FromProtocolName"),
			toProtocol = doc.getValue("ToProtocolName"),
			rnDocType  = doc.getValue("RNDocType"),
			RNStateDtlId = doc.getValue("RNStateId");

		// All four values must be present, and then either direction may be RosettaNet. compareTo
		// == 0 is an exact, case-sensitive match. For example, From "RosettaNet" with To "X" and
		// both RN values present gives true, but a missing RNStateId gives false.
		boolean isRN =
			(frProtocol != null  &&  toProtocol != null  &&
				rnDocType != null  &&  RNStateDtlId != null) &&
			(  frProtocol.compareTo("RosettaNet") == 0 ||
			toProtocol.compareTo("RosettaNet") == 0);

			return isRN;
	}
    
}
