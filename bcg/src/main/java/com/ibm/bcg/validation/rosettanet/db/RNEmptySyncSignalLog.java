package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.SQLException;

/**
 * Binds the header columns for an empty synchronous signal. There is no service header or delivery
 * header here, so every value is either read from m_vcDoc or bound to null, and nothing is checked
 * beforehand.
 */
public class RNEmptySyncSignalLog extends RNMsgDBLog
{
	public static final String copyright = "Licensed Material - Property of Exampleware " + ", 5724-E75,5724-E87,5724-L68,5724-L69. " + " (C) Copyright Exampleware 2001,2006 - All Rights Reserved. " + "The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	protected static String sourceClass = RNEmptySyncSignalLog.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * constructor
	 */
	public RNEmptySyncSignalLog()
	{
		super();
	}

	/**
	 * @param waitTime
	 */
	public RNEmptySyncSignalLog(long waitTime)
	{
		super(waitTime);
	}

	/**
	 * set usage code
	 */
	public void setUsageCd(String usageCd)
	{
	}
	/**
	 * set header parameter list
	 */
	@Override
	protected void setSrvcHdrParamList(StringBuffer debugBuf) throws SQLException
	{
		// Add data from srvc hdr doc to database record

		// msgTrackingId (P13)
		setHdrParam(13, null);
		// An empty signal carries no tracking id and no global message id, so params 13 and 28 are
		// always null.
		debugBuf.append("msg tracking id (param #13) = null\n");
		// global msg code (P28)
		setHdrParam(28, null);
		debugBuf.append("GlbMsgId (param #28) = null\n");
		// usage cd (P14)
		setHdrParam(14, m_vcDoc.getValue("GlobalUsageCode"));
		debugBuf.append("m_glbUsageCd (param #14) = " + m_vcDoc.getValue("GlobalUsageCode") + "\n");
		// init duns (P2)
		setHdrParam(2, m_vcDoc.getValue("InitiatingPartnerBusinessId"));
		debugBuf.append("initDUNS (param #2) = " + m_vcDoc.getValue("InitiatingPartnerBusinessId") + "\n");

		// proc inst id (P3)
		setHdrParam(3, m_vcDoc.getValue("ProcessId"));
		debugBuf.append("procInstId (param #3) = " + m_vcDoc.getValue("ProcessId") + "\n");
		// from duns (P19)
		setHdrParam(19, m_vcDoc.getValue("FromPartnerBusinessId"));
		debugBuf.append("fromBusId (param #19) = " + m_vcDoc.getValue("FromPartnerBusinessId") + "\n");
		// to duns (P20)
		setHdrParam(20, m_vcDoc.getValue("ToPartnerBusinessId"));
		debugBuf.append("toBusId (param #20) = " + m_vcDoc.getValue("ToPartnerBusinessId") + "\n");

		// trans inst id (P 10)
		setHdrParam(10, null);
		debugBuf.append("transInstId (param #10) = null\n");
		// sent signal inst id (P12)
		setHdrParam(12, null);
		debugBuf.append("signInstId (param #12) = null\n");
		// sent signal ver (P16)
		setHdrParam(16, null);
		debugBuf.append("signVer (param #16) = null\n");
		// sent global busi signal code (P18)
		setHdrParam(18, m_vcDoc.getValue("GlobalBusinessSignalCode"));
		// Only the signal code is taken from the document. The signal instance id and signal
		// version stay null.
		debugBuf.append("glbBusSignCd (param #18) = " + m_vcDoc.getValue("GlobalBusinessSignalCode") + "\n");

		// action inst id (P11)
		setHdrParam(11, null);
		// action ver (P15)
		setHdrParam(15, null);
		// global busi action code (P17)
		setHdrParam(17, null);
		debugBuf.append("actionInstId (param #11) = null\n");
		debugBuf.append("actionVer (param #15) = null\n");
		// No action data exists for a signal, so params 11, 15 and 17 are always null.
		debugBuf.append("glbBusActCd (param #17) = null\n");

		// from partner global business class code (P24)
		setHdrParam(24, null);
		debugBuf.append("actFromPartGlobalBusClassCode (param #24) = null\n");
		// to partner business class code (P25)
		setHdrParam(25, null);
		debugBuf.append("actToPartGlobalBusClassCode (param #25) = null\n");
		// activity name (P21)
		setHdrParam(21, m_vcDoc.getValue("ActivityName"));
		debugBuf.append("activityName (param #21) = " + m_vcDoc.getValue("ActivityName") + "\n");
		// attempt count (P23)
		setHdrParam(23, m_vcDoc.getValue("AttemptCount"));
		// Unlike the RNIF 2.0 log, the attempt count here comes from the document instead of being
		// bound to null.
		debugBuf.append("attemptCnt (param #23) = " + m_vcDoc.getValue("AttemptCount") + "\n");
		// message standard (P52)
		setHdrParam(52, m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD"));
		// Params 52 to 54 always read the FR-prefixed keys, whatever the protocol.
		debugBuf.append("MSGSTANDARD (param #52) = " + m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD") + "\n");
		// message standard version (P53)
		setHdrParam(53, m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER"));
		debugBuf.append("MSGSTANDARD_VER (param #53) = " + m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER") + "\n");
		// pip payload binding id (P54)
		setHdrParam(54, m_vcDoc.getValue("FRbcg.ro.rnif.PIPPAYLOADBINDINGID"));
		debugBuf.append("PIPPAYLOADBINDINGID (param #54) = " + m_vcDoc.getValue("FRbcg.ro.rnif.PIPPAYLOADBINDINGID") + "\n");
		// sender location id (P55)
		setHdrParam(55, m_vcDoc.getValue("SenderLocationId"));
		// The location ids are read from the SenderLocationId and ReceiverLocationId keys, and are
		// not written back to the x-aux keys.
		debugBuf.append("SENDERLOCATIONID (param #55) = " + m_vcDoc.getValue("SenderLocationId") + "\n");
		// receiver location id (P56)
		setHdrParam(56, m_vcDoc.getValue("ReceiverLocationId"));
		debugBuf.append("RECEIVERLOCATIONID (param #56) = " + m_vcDoc.getValue("ReceiverLocationId") + "\n");

	}

}
