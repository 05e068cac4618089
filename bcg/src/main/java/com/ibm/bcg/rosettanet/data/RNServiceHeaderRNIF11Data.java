/*
 * Holds service-header fields as public values, grouped by prefix into transaction and action
 * details (tran_), process details (proc_), service codes (svc_) and signal details (sig_). Only
 * the attempt count is numeric; as an int field it starts at 0, while every string starts as null.
 */
package com.ibm.bcg.rosettanet.data;

public class RNServiceHeaderRNIF11Data implements RNServiceHeaderInf

{     
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";



	/**
	 * Defaults to 0 and prints as a number, e.g. "tran_attemptCount: 0" on the label line.
	 */
	public int tran_attemptCount;

	public String tran_actDesc;
	public String tran_actGBAC;
	public String tran_actInstanceId;
	public String tran_actVersionId;
	public String tran_actGlobalDocFuncCode;
	public String tran_actInretoGBAC;
	public String tran_actInretoInstanceId;
	public String tran_actFromPartGlobalBusId;
	public String tran_actFromPartGlobalBusClassCode;
	public String tran_actToPartGlobalBusId;
	public String tran_actToPartGlobalBusClassCode;
	public String tran_actTimeToAckAccep;
	public String tran_actTimeToAckRec;
	public String tran_actTimeToPerform;
	public String tran_fromRoleClassCode;
	public String tran_toRoleClassCode;
	public String tran_tranDesc;
	public String tran_tranCode;
	public String tran_tranInstanceIdentifier;
	public String proc_desc;
	public String proc_globalProcCode;
	public String proc_globalProcIndicatorCode;
	public String proc_initGlobalBusId;
	public String proc_instanceId;
	public String proc_versionId;
	public String svc_fromGlobalBusCode;
	public String svc_toGlobalBusCode;
	public String sig_inretoGBAC;
	public String sig_inretoInstanceId;
	public String sig_inretoVersionId;
	public String sig_instanceId;
	public String sig_fromPartGlobalBusId;
	public String sig_fromPartGlobalBusClassCode;
	public String sig_toPartGlobalBusId;
	public String sig_toPartGlobalBusClassCode;
	public String sig_code;
	public String sig_versionId;

	/**
	 * Prints only three fields, tran_attemptCount, sig_fromPartGlobalBusId and
	 * sig_toPartGlobalBusId; the other fields do not appear in the output, so a field that should
	 * show up needs its own append here.
	 */
	public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("RNServiceHeaderRNIF11Data>" + "tran_attemptCount" + ": " + tran_attemptCount + "\n");
	sb.append("sig_fromPartGlobalBusId" + ": " + sig_fromPartGlobalBusId + "\n");
	sb.append("sig_toPartGlobalBusId" + ": " + sig_toPartGlobalBusId + "\n");
	return sb.toString();
}
}
