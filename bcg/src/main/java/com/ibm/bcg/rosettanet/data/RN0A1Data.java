/*
 * Holds the fields of one RN0A1 message as public strings that callers fill in directly, and
 * renders them as text through toString, the only behavior it implements for the RN0A1Inf type.
 * The fields come in groups by prefix: process, transaction and action details, a from-role and a
 * to-role block with the same eight fields each, the current document's id, time and function
 * code, and the id and time of a failed initial document. No field has a default, so each stays
 * null until assigned, and no field is checked or validated here.
 */
package com.ibm.bcg.rosettanet.data;

public class RN0A1Data implements com.ibm.bcg.rosettanet.data.RN0A1Inf
{
	public static final String copyright = "Licensed Material - Property of IBM " +
		", 5724-E75,5724-E87,5724-L68,5724-L69. " +
		" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";


/**
 * Printed first, on the same line as the class label.
 */
public String reasonText;
public String proc_gblProcessCode;
public String proc_versionId;
public String proc_gblProcessIndCode;
public String proc_instanceId;
public String proc_descText;
public String tran_gblTranCode;
public String tran_instanceId;
public String tran_descText;
public String act_gblBusActionCode;
public String act_versionId;
public String act_instanceId;
public String act_descText;
/**
 * From-role block; the toRole_ fields below repeat these eight names in the same order.
 */
public String frRole_contactName;
public String frRole_emailAddr;
public String frRole_telephoneNbr;
public String frRole_faxNbr;
public String frRole_gblPartnerRoleClassCd;
public String frRole_gblBusId; 
public String frRole_gblSupplyChainCd;
public String frRole_gblPartnerClassCd;
public String thisDocDateTime;
public String thisDocId;
public String gblDocFunctionCode;
public String toRole_contactName;
public String toRole_emailAddr;
public String toRole_telephoneNbr;
public String toRole_faxNbr;
public String toRole_gblPartnerRoleClassCd;
public String toRole_gblBusId;
public String toRole_gblSupplyChainCd;
public String toRole_gblPartnerClassCd;
/**
 * Identify the failed initial document; like every field here they are plain strings, not parsed
 * dates or numbers.
 */
public String failedInitDocId;
public String failedInitDocDateTime;




public String toString() {

	StringBuffer sb = new StringBuffer();
	
	// The class label and > come before the first field name with no newline, e.g.
	// "RN0A1Data>reasonText: null".
	sb.append("RN0A1Data>" + "reasonText" + ": " + reasonText +"\n");
	sb.append("proc_gblProcessCode" + ": " + proc_gblProcessCode +"\n");
	sb.append("proc_versionId" + ": " + proc_versionId +"\n");
	sb.append("proc_gblProcessIndCode" + ": " + proc_gblProcessIndCode +"\n");
	sb.append("proc_instanceId" + ": " + proc_instanceId +"\n");
	sb.append("proc_descText" + ": " + proc_descText +"\n");
	sb.append("tran_gblTranCode" + ": " + tran_gblTranCode +"\n");
	sb.append("tran_instanceId" + ": " + tran_instanceId +"\n");
	sb.append("tran_descText" + ": " + tran_descText +"\n");
	sb.append("act_gblBusActionCode" + ": " + act_gblBusActionCode +"\n");
	sb.append("act_versionId" + ": " + act_versionId +"\n");
	sb.append("act_instanceId" + ": " + act_instanceId +"\n");
	sb.append("act_descText" + ": " + act_descText +"\n");
	sb.append("frRole_contactName" + ": " + frRole_contactName +"\n");
	sb.append("frRole_emailAddr" + ": " + frRole_emailAddr +"\n");
	sb.append("frRole_telephoneNbr" + ": " + frRole_telephoneNbr +"\n");
	sb.append("frRole_faxNbr" + ": " + frRole_faxNbr +"\n");
	sb.append("frRole_gblPartnerRoleClassCd" + ": " + frRole_gblPartnerRoleClassCd +"\n");
	sb.append("frRole_gblBusId" + ": " + frRole_gblBusId +"\n"); 
	sb.append("frRole_gblSupplyChainCd" + ": " + frRole_gblSupplyChainCd +"\n");
	sb.append("frRole_gblPartnerClassCd" + ": " + frRole_gblPartnerClassCd +"\n");
	sb.append("thisDocDateTime" + ": " + thisDocDateTime +"\n");
	sb.append("thisDocId" + ": " + thisDocId +"\n");
	sb.append("gblDocFunctionCode" + ": " + gblDocFunctionCode +"\n");
	sb.append("toRole_contactName" + ": " + toRole_contactName +"\n");
	sb.append("toRole_emailAddr" + ": " + toRole_emailAddr +"\n");
	sb.append("toRole_telephoneNbr" + ": " + toRole_telephoneNbr +"\n");
	sb.append("toRole_faxNbr" + ": " + toRole_faxNbr +"\n");
	sb.append("toRole_gblPartnerRoleClassCd" + ": " + toRole_gblPartnerRoleClassCd +"\n");
	sb.append("toRole_gblBusId" + ": " + toRole_gblBusId +"\n");
	sb.append("toRole_gblSupplyChainCd" + ": " + toRole_gblSupplyChainCd +"\n");
	sb.append("toRole_gblPartnerClassCd" + ": " + toRole_gblPartnerClassCd +"\n");
	sb.append("failedInitDocId" + ": " + failedInitDocId +"\n");
	sb.append("failedInitDocDateTime" + ": " + failedInitDocDateTime +"\n");

	return sb.toString();
	
}



}
