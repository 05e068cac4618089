package com.ibm.bcg.server.asstate;

import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;

/**
 * One AS message built from a single stored-procedure row; it holds the state header, the AS
 * header and the AS detail.
 */
public class ASMessage {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	public static final String CONDITION_CODE_RETRY = "Retry";
	public static final String CONDITION_CODE_RETRYMAX = "RetryMax";
	public static final String CONDITION_CODE_TTPEXC =  "TTPExc";
	public static final String CONDITION_CODE_NORMAL = "Normal";

	StateHdrData m_stHdrData = null;
	ASHdrData m_asHdrData = null;
	ASDetData m_asDetData = null;

	public String m_frPartnerType = null;
	public String m_conditionCode = null;

	/**
	 * Initialise an ASMessage with empty StateHdrData, ASHdrData and ASDetData objects
	 */
	public ASMessage() {
		// All three parts are always created here, so toString and the row mapping in ASMsgsDB can
		// use them without null checks.
		m_stHdrData = new StateHdrData();
		m_asHdrData = new ASHdrData();
		m_asDetData = new ASDetData();
	}

	/**
	 * Returns string containing all of the messages
	 * @return all messages from the StateHdr, AS Hdr, AND AS Detail
	 */
	public String toString() {
		// The parts are joined in a fixed order (state header, AS header, detail) with no
		// separator between them.
		StringBuffer sb = new StringBuffer();
		sb.append(m_stHdrData.toString());
		sb.append(m_asHdrData.toString());
		sb.append(m_asDetData.toString());
		return sb.toString();
	}
} // end of class
