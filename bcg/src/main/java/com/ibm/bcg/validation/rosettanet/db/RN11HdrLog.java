/*
 * Fills the stored-procedure header parameters for an RNIF 1.1 message, overriding
 * setSrvcHdrParamList from RNMsgDBLog and reading the m_srvcHdrDoc and m_vcDoc documents that
 * class holds. The header's action code picks the kind of message: code 1 fills the action fields
 * and nulls the signal ones, and any other code does the reverse. Each value goes through
 * setHdrParam by parameter number and is mirrored as a line in the caller's debug buffer. The
 * usage code must be set through setUsageCd before the parameters are filled, or parameter 14 is
 * written as null.
 */
package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.SQLException;

/**
 * This class logs RNIF 1.1 service header data to the database.
 * <p>
 * This class prepares the header parameters for the stored procedure from the
 * RNIF 1.1 service header, filling either the 'action' or the 'signal' fields.
 */
public class RN11HdrLog extends RNMsgDBLog {
	/**
	 * Program IP Notice.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	private static final String sourceClass = RN11HdrLog.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Global usage code.
	 */
	public String m_glbUsageCd = null;

	/**
	 * Default constructor.
	 */
	public RN11HdrLog() {
	}

    //Constructor that takes a parameter waitTime
    public RN11HdrLog(long waitTime){

        // The wait time is handed unchanged to RNMsgDBLog; the no-argument constructor leaves the
        // superclass default in place.
        super(waitTime);
    }

	/*************** set methods - group 1 ************/

	/**
	 * sets the glbUsageCd.
	 */
	public void setUsageCd(String usageCd) {
		// The value is only stored here and is written to parameter 14 on the next parameter fill;
		// null is passed through as is.
		m_glbUsageCd = usageCd;
	}

	/**
	 * sets the statement parameters from the header document (if any).
	 * 
	 * @param debugBuf -
	 *            buffer to put data values into
	 */
	@Override
	protected void setSrvcHdrParamList(StringBuffer debugBuf) throws BcgException, SQLException {
		// Only a header whose version string is exactly "1.1" is accepted. Any other version, such
		// as "2.0", raises error 300017 before any parameter is set.
		if (!m_srvcHdrDoc.getRNIFVersion().equals("1.1"))
			throw new BcgException("Wrong RNIF service header data.", null, null, "300017");

		// check if msg is action msg
		boolean actionMsg = (m_srvcHdrDoc.getActionCode() == 1);

		// service header
		RNServiceHeaderRNIF11Data srvcHdrData = (RNServiceHeaderRNIF11Data) m_srvcHdrDoc.getData();
		// Parameter 13 is always null for RNIF 1.1. Parameter 28 carries the x-aux-system-msg-id
		// value from m_vcDoc only for action messages, and is null for signals.
		setHdrParam(13, null);
		debugBuf.append("msg tracking id (param #13) = null\n");
		if (actionMsg) {
			setHdrParam(28, m_vcDoc.getValue("x-aux-system-msg-id"));
			debugBuf.append("GlbMsgId (param #28) = " + m_vcDoc.getValue("x-aux-system-msg-id") + "\n");
		} else {
			setHdrParam(28, null);
			debugBuf.append("GlbMsgId (param #28) = null\n");
		}
		setHdrParam(14, m_glbUsageCd);
		debugBuf.append("m_glbUsageCd (param #14) = " + m_glbUsageCd + "\n");

		// Without header data, every parameter this method would fill from it (2, 3, 10 to 12, 15
		// to 21 and 23 to 25) is set to null instead. Parameters 52 to 56 are left untouched on
		// this path.
		if (srvcHdrData == null) {
			setHdrParam(2, null);
			setHdrParam(3, null);
			setHdrParam(10, null);
			setHdrParam(11, null);
			setHdrParam(12, null);
			setHdrParam(15, null);
			setHdrParam(16, null);
			setHdrParam(17, null);
			setHdrParam(18, null);
			setHdrParam(19, null);
			setHdrParam(20, null);
			setHdrParam(21, null);
			setHdrParam(23, null);
			setHdrParam(24, null);
			setHdrParam(25, null);
			debugBuf.append("srvc hdr data = null\n");
		} else {
			// service header
			setHdrParam(2, srvcHdrData.proc_initGlobalBusId);
			debugBuf.append("initDUNS (param #2) = " + srvcHdrData.proc_initGlobalBusId + "\n");
			setHdrParam(3, srvcHdrData.proc_instanceId);
			debugBuf.append("procInstId (param #3) = " + srvcHdrData.proc_instanceId + "\n");
			setHdrParam(10, srvcHdrData.tran_tranInstanceIdentifier);
			debugBuf.append("transInstId (param #10) = " + srvcHdrData.tran_tranInstanceIdentifier + "\n");
			// fields not filled from an RNIF 1.1 header
			setHdrParam(55, null);
			setHdrParam(56, null);
			setHdrParam(54, null);
			setHdrParam(52, null);
			setHdrParam(53, null);
			// The two branches fill disjoint fields. An action sets 11, 15 and 17 and nulls 12, 16
			// and 18, while a signal does the reverse. Both branches fill 19, 20, 24 and 25 from
			// their own from-party and to-party fields, so those four parameters always describe
			// the parties of the message type actually received.
			if (actionMsg) {
				setHdrParam(11, srvcHdrData.tran_actInstanceId);
				debugBuf.append("actionInstId (param #11) = " + srvcHdrData.tran_actInstanceId + "\n");
				setHdrParam(15, srvcHdrData.tran_actVersionId);
				debugBuf.append("actionVer (param #15) = " + srvcHdrData.tran_actVersionId + "\n");
				setHdrParam(17, srvcHdrData.tran_actGBAC);
				debugBuf.append("glbBusActCd (param #17) = " + srvcHdrData.tran_actGBAC + "\n");
				setHdrParam(12, null);
				setHdrParam(16, null);
				setHdrParam(18, null);
				debugBuf.append("signalInstId (param #12) = null\n");
				debugBuf.append("signalVer (param #16) = null\n");
				debugBuf.append("glbBusSignCd (param #18) = null\n");
				setHdrParam(19, srvcHdrData.tran_actFromPartGlobalBusId);
				debugBuf.append("fromBusId (param #19) = " + srvcHdrData.tran_actFromPartGlobalBusId + "\n");
				setHdrParam(20, srvcHdrData.tran_actToPartGlobalBusId);
				debugBuf.append("toBusId (param #20) = " + srvcHdrData.tran_actToPartGlobalBusId + "\n");
				setHdrParam(24, srvcHdrData.tran_actFromPartGlobalBusClassCode);
				debugBuf.append("actFromPartGlobalBusClassCode (param #24) = " + srvcHdrData.tran_actFromPartGlobalBusClassCode + "\n");
				setHdrParam(25, srvcHdrData.tran_actToPartGlobalBusClassCode);
				debugBuf.append("actToPartGlobalBusClassCode (param #25) = " + srvcHdrData.tran_actToPartGlobalBusClassCode + "\n");
			} else {
				setHdrParam(12, srvcHdrData.sig_instanceId);
				debugBuf.append("signInstId (param #12) = " + srvcHdrData.sig_instanceId + "\n");
				setHdrParam(16, srvcHdrData.sig_versionId);
				debugBuf.append("signVer (param #16) = " + srvcHdrData.sig_versionId + "\n");
				setHdrParam(18, srvcHdrData.sig_code);
				debugBuf.append("glbBusSignCd (param #18) = " + srvcHdrData.sig_code + "\n");
				setHdrParam(11, null);
				setHdrParam(15, null);
				setHdrParam(17, null);
				debugBuf.append("actionInstId (param #11) = null\n");
				debugBuf.append("actionVer (param #15) = null\n");
				debugBuf.append("glbBusActCd (param #17) = null\n");
				setHdrParam(19, srvcHdrData.sig_fromPartGlobalBusId);
				debugBuf.append("fromBusId (param #19) = " + srvcHdrData.sig_fromPartGlobalBusId + "\n");
				setHdrParam(20, srvcHdrData.sig_toPartGlobalBusId);
				debugBuf.append("toBusId (param #20) = " + srvcHdrData.sig_toPartGlobalBusId + "\n");
				setHdrParam(24, srvcHdrData.sig_fromPartGlobalBusClassCode);
				debugBuf.append("actFromPartGlobalBusClassCode (param #24) = " + srvcHdrData.sig_fromPartGlobalBusClassCode
						+ "\n");
				setHdrParam(25, srvcHdrData.sig_toPartGlobalBusClassCode);
				debugBuf.append("actToPartGlobalBusClassCode (param #25) = " + srvcHdrData.sig_toPartGlobalBusClassCode
						+ "\n");
			}

			// service header
			setHdrParam(21, srvcHdrData.tran_tranCode);
			debugBuf.append("activityName (param #21) = " + srvcHdrData.tran_tranCode + "\n");
			// The attempt count is an int in the header data and is passed as its decimal string,
			// so an attempt count of 3 becomes "3"; the debug line prints the same number.
			setHdrParam(23, Integer.toString(srvcHdrData.tran_attemptCount));
			debugBuf.append("attemptCnt (param #23) = " + srvcHdrData.tran_attemptCount + "\n");
		}
	}
}
