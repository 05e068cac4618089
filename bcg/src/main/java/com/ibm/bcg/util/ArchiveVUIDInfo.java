/*
 * Holds one archive row for a VUID, filled field by field by ArchiveVUIDCache; toString prints
 * each field on its own CR LF line.
 */
package com.ibm.bcg.util;

public class ArchiveVUIDInfo {
	public String VUID;
	public int nrid;
	public String nruri;
	public int msgid;
	public String msguri;
	public int rowts;
	public String svol;

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("ArchiveVUIDInfo>VUID=" + VUID + "\r\n");
		sb.append("nrid=" + nrid + "\r\n");
		sb.append("nruri=" + nruri + "\r\n");
		sb.append("msgid=" + msgid + "\r\n");
		sb.append("msguri=" + msguri + "\r\n");
		sb.append("rowts=" + rowts + "\r\n");
		sb.append("svol=" + svol + "\r\n");
		
		return sb.toString();
	}
}
