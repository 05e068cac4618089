/*
 * Holds the fields of a receipt acknowledgment as public strings and renders them through
 * toString, as one of the RNSignalInf types. Besides the two digest fields, it carries a from-role
 * and a to-role block, each with contact details and four codes, plus the recDoc and this
 * message's ids and times.
 */
package com.ibm.bcg.rosettanet.data;

public class RNReceiptAckRNIF11Data implements RNSignalInf

{
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";



	public String origMsgDigest;
	public String gblDigestAlgCd;
	public String frRole_contactName;
	public String frRole_emailAddr;
	public String frRole_telephoneNbr;
	public String frRole_gblPartnerRoleClassCd;
	public String frRole_gblBusId;
	public String frRole_gblSupplyChainCd;
	public String frRole_gblPartnerClassCd;
	public String recDocDateTime;
	public String recDocId;
	public String thisMsgDateTime;
	public String thisMsgId;
	/**
	 * Set to null explicitly, which is the same value the other fields get by default.
	 */
	public String toRole_contactName=null;
	public String toRole_emailAddr=null;
	public String toRole_telephoneNbr=null;
	public String toRole_gblPartnerRoleClassCd;
	public String toRole_gblBusId;
	public String toRole_gblSupplyChainCd;
	public String toRole_gblPartnerClassCd;




/**
 * Prints the from-role block, the recDoc and message ids and times, then the to-role block, one
 * "name: value" line each, with the class label in front of the first line.
 */
public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("RNReceiptAckRNIF11Data>" + "frRole_contactName" + ": " + frRole_contactName + "\n");
	sb.append("frRole_emailAddr" + ": " + frRole_emailAddr + "\n");
	sb.append("frRole_telephoneNbr" + ": " + frRole_telephoneNbr + "\n");
	sb.append("frRole_gblPartnerRoleClassCd" + ": " + frRole_gblPartnerRoleClassCd + "\n");
	sb.append("frRole_gblBusId" + ": " + frRole_gblBusId + "\n");
	sb.append("frRole_gblSupplyChainCd" + ": " + frRole_gblSupplyChainCd + "\n");
	sb.append("frRole_gblPartnerClassCd" + ": " + frRole_gblPartnerClassCd + "\n");
	sb.append("recDocDateTime" + ": " + recDocDateTime + "\n");
	sb.append("recDocId" + ": " + recDocId + "\n");
	sb.append("thisMsgDateTime" + ": " + thisMsgDateTime + "\n");
	sb.append("thisMsgId" + ": " + thisMsgId + "\n");
	sb.append("toRole_contactName" + ": " + toRole_contactName + "\n");
	sb.append("toRole_emailAddr" + ": " + toRole_emailAddr + "\n");
	sb.append("toRole_telephoneNbr" + ": " + toRole_telephoneNbr + "\n");
	sb.append("toRole_gblPartnerRoleClassCd" + ": " + toRole_gblPartnerRoleClassCd + "\n");
	sb.append("toRole_gblBusId" + ": " + toRole_gblBusId + "\n");
	sb.append("toRole_gblSupplyChainCd" + ": " + toRole_gblSupplyChainCd + "\n");
	sb.append("toRole_gblPartnerClassCd" + ": " + toRole_gblPartnerClassCd + "\n");
	return sb.toString();
}
}
