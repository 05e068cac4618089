/*
 * Carries four exception codes and texts as public strings, as one of the RNSignalInf types, with
 * toString printing them.
 */
package com.ibm.bcg.rosettanet.data;

public class RNExceptionRNIF20Data implements RNSignalInf

{     
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";



	public String msgExceptionCd;
	public String errorText;
	public String offMsgComponentCd;
	public String exceptionTypeCd;


public String toString() {
	StringBuffer sb = new StringBuffer();
	// Lines follow field order; an unset field prints as null, e.g. "errorText: null".
	sb.append("RNExceptionRNIF20Data>" + "msgExceptionCd" + ": " + msgExceptionCd + "\n");
	sb.append("errorText" + ": " + errorText + "\n");
	sb.append("offMsgComponentCd" + ": " + offMsgComponentCd + "\n");
	sb.append("exceptionTypeCd" + ": " + exceptionTypeCd + "\n");
	return sb.toString();
}
}
