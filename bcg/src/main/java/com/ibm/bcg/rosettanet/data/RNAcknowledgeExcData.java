/*
 * Holds the fields of an exception signal as public strings and renders them through toString; it
 * is one of the RNSignalInf types. Fields cover the from-role contact details and codes, the
 * reason text, the offDoc id and time, this message's id and time, and the to-role codes, which
 * unlike the from-role block have no contact details.
 */
package com.ibm.bcg.rosettanet.data;

public class RNAcknowledgeExcData implements RNSignalInf
{
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

public String frRole_contactName;
public String frRole_emailAddr;
public String frRole_telephoneNbr;
public String frRole_gblPartnerRoleClassCd;
public String frRole_gblBusId;
public String frRole_gblSupplyChainCd;
public String frRole_gblPartnerClassCd;
public String reasonText;
public String offDocDateTime;
public String offDocId;
public String thisMsgDateTime;
public String thisMsgId;
public String toRole_gblPartnerRoleClassCd;
public String toRole_gblBusId;
public String toRole_gblSupplyChainCd;
public String toRole_gblPartnerClassCd;


public String toString() {
  // Seeds the buffer with Object's default text (class name, @ and hash code), so the label and
  // first field follow it on the same line.
  StringBuffer sb = new StringBuffer(super.toString());
  // Each later line has the form name: value followed by a newline; a null field prints as null.
  sb.append("RNReceiptAckExcRNIF11Doc>" + "frRole_contactName" + ": " + frRole_contactName + "\n");
  sb.append("frRole_emailAddr" + ": " + frRole_emailAddr + "\n");
  sb.append("frRole_telephoneNbr" + ": " + frRole_telephoneNbr + "\n");
  sb.append("frRole_gblPartnerRoleClassCd" + ": " + frRole_gblPartnerRoleClassCd + "\n");
  sb.append("frRole_gblBusId" + ": " + frRole_gblBusId + "\n");
  sb.append("frRole_gblSupplyChainCd" + ": " + frRole_gblSupplyChainCd + "\n");
  sb.append("frRole_gblPartnerClassCd" + ": " + frRole_gblPartnerClassCd + "\n");
  sb.append("reasonText" + ": " + reasonText + "\n");
  sb.append("offDocDateTime" + ": " + offDocDateTime + "\n");
  sb.append("offDocId" + ": " + offDocId + "\n");
  sb.append("thisMsgDateTime" + ": " + thisMsgDateTime + "\n");
  sb.append("thisMsgId" + ": " + thisMsgId + "\n");
  sb.append("toRole_gblPartnerRoleClassCd" + ": " + toRole_gblPartnerRoleClassCd + "\n");
  sb.append("toRole_gblBusId" + ": " + toRole_gblBusId + "\n");
  sb.append("toRole_gblSupplyChainCd" + ": " + toRole_gblSupplyChainCd + "\n");
  sb.append("toRole_gblPartnerClassCd" + ": " + toRole_gblPartnerClassCd + "\n");
  return sb.toString();
}


}
