/*
 * Fills the numbered header parameters of a RosettaNet message log record for RNIF V02.00
 * messages, and writes each bound value into a debug buffer. The caller first stores the delivery
 * header through setDeliveryData. The overriding setSrvcHdrParamList then combines that delivery
 * header with the service header document and the shared m_vcDoc. Values come from the service
 * header data first and fall back to m_vcDoc entries when absent. The action code decides whether
 * action fields or signal fields are filled.
 */
package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.SQLException;

/**
 * Binds only the header parameters; the inherited m_srvcHdrDoc and m_vcDoc must already hold the
 * current message before setSrvcHdrParamList runs.
 */
public class RN20HdrLog extends RNMsgDBLog
{
	public static final String copyright = "Licensed Material - Property of Exampleware " + ", 5724-E75,5724-E87,5724-L68,5724-L69. " + " (C) Copyright Exampleware 2001,2006 - All Rights Reserved. " + "The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	/**
	 * The fully qualified class name, used as the key for this class's logger.
	 */
	private static final String sourceClass = RN20HdrLog.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/** delivery data **/
	public RNDeliveryHeaderRNIF20Data m_deliveryHdrData = null;

	public RN20HdrLog()
	{
		super();
	}

	/**
	 * @param waitTime
	 */
	public RN20HdrLog(long waitTime)
	{
		super(waitTime);
	}

	/**
	 * Set the delivery header data
	 * @param deliveryData
	 */
	public void setDeliveryData(RNDeliveryHeaderRNIF20Data deliveryData)
	{
		// The reference is kept as given, so it must be set before setSrvcHdrParamList runs; a
		// missing value there raises error 300018.
		m_deliveryHdrData = deliveryData;
	}

	/**
	 * Set the parameter list
	 */
	@Override
	protected void setSrvcHdrParamList(StringBuffer debugBuf) throws BcgException, SQLException
	{
		// Both checks run before any setHdrParam call, so a wrong version (error 300017) or a
		// missing delivery header leaves no parameter of this method bound.
		if (!m_srvcHdrDoc.getRNIFVersion().equals("V02.00"))
			throw new BcgException("Wrong RNIF service header data.",null,null,"300017"); //$NON-NLS-1$
		if (null == m_deliveryHdrData)
			throw new BcgException("Missing delivery header data.",null,null,"300018"); //$NON-NLS-1$
		// action code 1 marks an action message, anything else a signal
		boolean actionMsg = m_srvcHdrDoc.getActionCode() == 1;
		/** service header **/
		RNServiceHeaderRNIF20Data srvcHdrData = (RNServiceHeaderRNIF20Data) m_srvcHdrDoc.getData();

		// Add data from srvc hdr doc to database record

		setHdrParam(13, m_deliveryHdrData.msgTrackingId);
		// Each bound value is echoed into debugBuf with its parameter number, so the buffer
		// mirrors the order of the binding calls.
		debugBuf.append("msgTrackingId (param #13) = " + m_deliveryHdrData.msgTrackingId + "\n");

		// Only action messages (action code 1) take parameter 28 from the x-aux-system-msg-id
		// entry; signals bind it to null, so parameter 28 is bound on both paths.
		if (actionMsg)
		{
			setHdrParam(28, m_vcDoc.getValue("x-aux-system-msg-id"));
			debugBuf.append("GlbMsgId (param #28) = " + m_vcDoc.getValue("x-aux-system-msg-id") + "\n");
		} else
		{
			setHdrParam(28, null);
			debugBuf.append("GlbMsgId (param #28) = null\n");
		}
		setHdrParam(19, m_deliveryHdrData.msgSnd_gblBusId);
		debugBuf.append("fromBusId (param #19) = " + m_deliveryHdrData.msgSnd_gblBusId + "\n");
		setHdrParam(20, m_deliveryHdrData.msgRec_glbBusId);
		debugBuf.append("toBusId (param #20) = " + m_deliveryHdrData.msgRec_glbBusId + "\n");

		//setting the senderlocationID
		setHdrParam(55, m_deliveryHdrData.msgSnd_locationId);
		debugBuf.append("P_SENDERLOCATIONID (param # Sum55) = " + m_deliveryHdrData.msgSnd_locationId + "\n");
		// Besides being logged as parameter 55, the sender location is written back into the
		// shared m_vcDoc, so later readers of that document see it under the x-aux key.
		m_vcDoc.setValue("x-aux-rnif-sender-location-id", m_deliveryHdrData.msgSnd_locationId);

		//setting the receiverlocatoinID
		setHdrParam(56, m_deliveryHdrData.msgRec_locationId);
		debugBuf.append("P_RECEIVERLOCATIONID (param # Sum 56) = " + m_deliveryHdrData.msgRec_locationId + "\n");
		// Same write-back for the receiver location, which is logged as parameter 56.
		m_vcDoc.setValue("x-aux-rnif-receiver-location-id", m_deliveryHdrData.msgRec_locationId);

		// A FromProtocolName of "RosettaNet" in any letter case, for example "rosettanet", selects
		// the FR-prefixed fallback keys; any other name selects the TO-prefixed keys.
		String frProtocol = m_vcDoc.getValue("FromProtocolName");
		if (frProtocol.equalsIgnoreCase("RosettaNet"))
		{
			//setting the PayloadBindingID
			if (srvcHdrData != null && srvcHdrData.pipPayloadRefId != null)
			{
				// A payload reference in the service header wins; the document entry is used only
				// when the header data or this field is null, and that entry may itself be null.
				setHdrParam(54, srvcHdrData.pipPayloadRefId);
				debugBuf.append("p_PIPPAYLOADBINDINGID (param #54) = " + srvcHdrData.pipPayloadRefId + "\n");
			} else
			{
				setHdrParam(54, m_vcDoc.getValue("FRbcg.ro.rnif.PIPPAYLOADBINDINGID"));
				debugBuf.append("p_PIPPAYLOADBINDINGID (param #54) = " + m_vcDoc.getValue("FRbcg.ro.rnif.PIPPAYLOADBINDINGID") + "\n");
			}
			//setting the Message Standard
			if (srvcHdrData != null && srvcHdrData.act_actMsgStandardText != null)
			{
				// Parameter 52 follows the same precedence: the service header's standard text
				// first, then the FR-prefixed document entry.
				setHdrParam(52, srvcHdrData.act_actMsgStandardText);
				debugBuf.append("p_MSGSTANDARD (param #52) = " + srvcHdrData.act_actMsgStandardText + "\n");
			} else
			{
				setHdrParam(52, m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD"));
				debugBuf.append("p_MSGSTANDARD (param #52) = " + m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD") + "\n");
			}

			//setting the Message Standard Version
			if (srvcHdrData != null && srvcHdrData.act_actStdVersionId != null)
			{
				// The same action standard version also feeds parameter 15 further down, but only
				// for action messages.
				setHdrParam(53, srvcHdrData.act_actStdVersionId);
				debugBuf.append("p_MSGSTANDARD_VER (param #53) = " + srvcHdrData.act_actStdVersionId + "\n");
			} else
			{
				setHdrParam(53, m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER"));
				debugBuf.append("p_MSGSTANDARD_VER (param #53) = " + m_vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER") + "\n");
			}
		} else
		{
			//setting the PayloadBindingID
			if (srvcHdrData != null && srvcHdrData.pipPayloadRefId != null)
			{
				// Mirrors the FR-prefixed branch, except that every fallback reads a TO-prefixed
				// m_vcDoc key.
				setHdrParam(54, srvcHdrData.pipPayloadRefId);
				debugBuf.append("p_PIPPAYLOADBINDINGID (param #54) = " + srvcHdrData.pipPayloadRefId + "\n");
			} else
			{
				setHdrParam(54, m_vcDoc.getValue("TObcg.ro.rnif.PIPPAYLOADBINDINGID"));
				debugBuf.append("p_PIPPAYLOADBINDINGID (param #54) = " + m_vcDoc.getValue("TObcg.ro.rnif.PIPPAYLOADBINDINGID") + "\n");
			}
			//setting the Message Standard
			if (srvcHdrData != null && srvcHdrData.act_actMsgStandardText != null)
			{
				setHdrParam(52, srvcHdrData.act_actMsgStandardText);
				debugBuf.append("p_MSGSTANDARD (param #52) = " + srvcHdrData.act_actMsgStandardText + "\n");
			} else
			{
				setHdrParam(52, m_vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD"));
				debugBuf.append("p_MSGSTANDARD (param #52) = " + m_vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD") + "\n");
			}

			//setting the Message Standard Version
			if (srvcHdrData != null && srvcHdrData.act_actStdVersionId != null)
			{
				setHdrParam(53, srvcHdrData.act_actStdVersionId);
				debugBuf.append("p_MSGSTANDARD_VER (param #53) = " + srvcHdrData.act_actStdVersionId + "\n");
			} else
			{
				setHdrParam(53, m_vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD_VER"));
				debugBuf.append("p_MSGSTANDARD_VER (param #53) = " + m_vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD_VER") + "\n");
			}
		}

		// NULL handling
		if (srvcHdrData == null)
		{
			// With no service header data, parameters 2, 3, 14 to 18 and 21 are all bound to null;
			// parameters 52 to 54 were already filled above from m_vcDoc.
			setHdrParam(2, null);
			setHdrParam(3, null);
			setHdrParam(14, null);
			setHdrParam(15, null);
			setHdrParam(16, null);
			setHdrParam(17, null);
			setHdrParam(18, null);
			setHdrParam(21, null);
			debugBuf.append("srvc hdr data = null\n");

		} else
		{
			// init duns (P2)
			if (srvcHdrData.kip_globalBusId != null)
			{
				// The initiating business id prefers kip_globalBusId, falls back to
				// uip_globalBusId, and is null when neither is set.
				setHdrParam(2, srvcHdrData.kip_globalBusId);
				debugBuf.append("initDUNS (param #2) = " + srvcHdrData.kip_globalBusId + "\n");
			} else if (srvcHdrData.uip_globalBusId != null)
			{
				setHdrParam(2, srvcHdrData.uip_globalBusId);
				debugBuf.append("initDUNS (param #2) = " + srvcHdrData.uip_globalBusId + "\n");
			} else
			{
				setHdrParam(2, null);
				debugBuf.append("initDUNS (param #2) = null\n");
			}
			// proc inst id (P3)
			setHdrParam(3, srvcHdrData.pipInstanceId);
			debugBuf.append("procInstId (param #3) = " + srvcHdrData.pipInstanceId + "\n");
			// usage cd (P14)
			setHdrParam(14, srvcHdrData.globalUsageCode);
			debugBuf.append("globalUsageCd (param #14) = " + srvcHdrData.globalUsageCode + "\n");
			// action/signal specific data
			if (actionMsg)
			{
				// action version (P15)
				setHdrParam(15, srvcHdrData.act_actStdVersionId);
				// Example: action code 1 fills parameters 15 and 17 from the action fields and
				// nulls 16 and 18; any other code, for instance 2, takes the signal branch and
				// does the reverse.
				debugBuf.append("actionVer (param #15) = " + srvcHdrData.act_actStdVersionId + "\n");
				// global business action code (P17)
				setHdrParam(17, srvcHdrData.act_actGBAC);
				debugBuf.append("glbBusActCd (param #17) = " + srvcHdrData.act_actGBAC + "\n");
				// sent signal ver (P16)
				setHdrParam(16, null);
				// sent glb signal code (P18)
				setHdrParam(18, null);
				debugBuf.append("signalVer (param #16) = null\n");
				debugBuf.append("glbBusSignCd (param #18) = null\n");
			} else
			{
				// sent signal ver (P16)
				setHdrParam(16, srvcHdrData.act_sigVersionId);
				// For signals, parameters 16 and 18 come from the signal version and signal code,
				// and the action-only parameters 15 and 17 are nulled.
				debugBuf.append("signalVer (param #16) = " + srvcHdrData.act_sigVersionId + "\n");
				// sent glb signal code (P18)
				setHdrParam(18, srvcHdrData.act_sigGBSC);
				debugBuf.append("glbBusSignalCd (param #18) = " + srvcHdrData.act_sigGBSC + "\n");
				// action version (P15)
				setHdrParam(15, null);
				// global business action code (P17)
				setHdrParam(17, null);
				debugBuf.append("actionVer (param #15) = null\n");
				debugBuf.append("glbBusActCd (param #17) = null\n");
			}
			// activity name (P21)
			setHdrParam(21, srvcHdrData.act_busActivityId);
			// The activity name is bound on both the action and the signal path.
			debugBuf.append("activityName (param #21) = " + srvcHdrData.act_busActivityId + "\n");
		}

		//no informtion of following params in RNIF
		// trans inst id (P10)
		setHdrParam(10, null);
		// Parameters 10, 11, 12 and 23 are bound to null for every message handled here, whatever
		// the action code.
		debugBuf.append("transInstId (param #10) = null\n");
		// action inst id (P11)
		setHdrParam(11, null);
		debugBuf.append("actionInstId (param #11) = null\n");
		// signal inst id (P12)
		setHdrParam(12, null);
		debugBuf.append("signalInstId (param #12) = null\n");
		// attempt count (P23)
		setHdrParam(23, null);
		debugBuf.append("attemptCnt (param #23) = null\n");

		if (actionMsg)
		{
			// from partner global business class code (P24)
			String frGlbPartnerClsCd = m_vcDoc.getValue("FromGlobalPartnerClassificationCode");
			// The partner classification codes are read from m_vcDoc only for action messages; for
			// signals both parameters are bound to null.
			setHdrParam(24, frGlbPartnerClsCd);
			debugBuf.append("actFromPartGlobalBusClassCode (param #24) = " + frGlbPartnerClsCd + "\n");
			// to partner business class code (P25)
			String toGlbPartnerClsCd = m_vcDoc.getValue("ToGlobalPartnerClassificationCode");
			setHdrParam(25, toGlbPartnerClsCd);
			debugBuf.append("actToPartGlobalBusClassCode (param #25) = " + toGlbPartnerClsCd + "\n");
		} else
		{
			// from partner global business class code (P24)
			setHdrParam(24, null);
			debugBuf.append("actFromPartGlobalBusClassCode (param #24) = null\n");
			// to partner business class code (P25)
			setHdrParam(25, null);
			debugBuf.append("actToPartGlobalBusClassCode (param #25) = null\n");
		}

	}

}
