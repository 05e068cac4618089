/*
 * Serializable holder for one AS state record. ASMsgDBLog.dbLog fills it from the first row
 * returned by the state-header stored procedure, and toString renders every field for debug
 * logging.
 */
package com.ibm.bcg.validation.ediint.db;

import java.io.Serializable;

/**
 * Object to hold AS state info
 */
public class ASStateData implements Serializable {
	public static final String copyright = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor. All Rights Reserved.";

	public String m_currentState = null;
	public String m_messageSentStatus = null;
	public int m_retryCnt = 0;
	public int m_maxRetryCnt = 0;
	public String m_messageDigest = null;
	public String m_insertOrUpdate = null;

	/**
	 * toString
	 * 
	 * @return String
	 */
	public String toString() {
		// Produces name = value pairs joined by commas, with null strings printed as null, for
		// example m_retryCnt = 2, m_maxRetryCnt = 5.
		StringBuffer msg = new StringBuffer();

		msg.append("m_currentState = ").append(m_currentState).append(", ");
		msg.append("m_messageSentStatus = ").append(m_messageSentStatus).append(
				", ");
		msg.append("m_retryCnt = ").append(m_retryCnt).append(", ");
		msg.append("m_maxRetryCnt = ").append(m_maxRetryCnt).append(", ");
		msg.append("m_messageDigest = ").append(m_messageDigest).append(", ");
		msg.append("m_insertOrUpdate = ").append(m_insertOrUpdate);

		return msg.toString();
	}
}
