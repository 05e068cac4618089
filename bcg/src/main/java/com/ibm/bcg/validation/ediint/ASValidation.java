/*
 * Turns the outcome of AS sequence validation, held in an ASSequenceData, into business-document
 * log messages and, when the sequence action is not stop, an AS state log row. The constructor
 * keeps the document, sequence data, connection and retry wait, and handleSeqValidation then picks
 * one of four branches from the stop-action and failed-result flags. The connection is used only
 * to write ASStateLog rows, and no transaction control is done here. isDuplicate reports a flag
 * that only handleSeqValidation sets, so it means something only after that call.
 */
package com.ibm.bcg.validation.ediint;

import com.ibm.bcg.ediint.sequence.ASSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.db.ASStateLog;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * AS Validation class for incoming and outgoing AS documents
 */
public class ASValidation {
	public static final String copyright = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor. All Rights Reserved.";
	private static final String sourceClass = ASValidation.class.getName();
	private static final BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Runtime class name, passed to Util as the logging source; the state log instead always
	 * records ASValidation.class.getName().
	 */
	private String className = null;

	private Connection sqlConn = null;
	private long retryWt = 0;
	private BusinessDocument vcDoc = null;

	private ASSequenceData seqData = null;

	/**
	 * Stays false until handleSeqValidation sees an Update result on a document that is neither an
	 * MDN nor from the sponsor.
	 */
	boolean isDuplicate = false;

	/**
	 * ASValidation
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 * @param seqData
	 *            ASSequenceData
	 * @param sqlConn
	 *            Connection
	 * @param retryWt
	 *            long
	 */
	public ASValidation(BusinessDocument vcDoc, ASSequenceData seqData,
			Connection sqlConn, long retryWt) {
		this.className = getClass().getName();

		this.vcDoc = vcDoc;
		this.seqData = seqData;
		this.sqlConn = sqlConn;
		this.retryWt = retryWt;
	}

	/**
	 * isDuplicate
	 * 
	 * @return boolean
	 */
	public boolean isDuplicate() {
		return (isDuplicate);
	}

	/**
	 * Handles sequence validation.
	 * 
	 * @return Vector of messages logged during validation.
	 */
	public Vector handleSeqValidation() throws InstantiationException,
			IllegalAccessException, SQLException {
		String sourceMethod = "handleSeqValidation";
		Vector msgVec = new Vector();
		Message msg = null;

		m_logger.debug(sourceClass, sourceMethod, "seqData.resultAction = "
				+ seqData.resultAction);

		// Stop and passed: only a Sent info message is recorded, and no state log row is written.
		if (seqData.isActionStop() && !seqData.isResultFailed()) {
			msg = Util.logInfo(vcDoc, "230011", "Sent", className,
					"ASValidation", (File) null);
			msgVec.add(msg);
			m_logger.debug(sourceClass, sourceMethod,
					"AS document got successful sequence validation w/ stop instruction.");
		} else if (seqData.isActionStop() && seqData.isResultFailed()) {
			StringBuffer errBuf = new StringBuffer(
					"AS document failed sequence validation");
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			BcgException be = new BcgException(errBuf.toString(),
					seqData.errorReason, null, "240035");
			msg = Util.logError(vcDoc, "230012", "Failed", className,
					be.getArgs(), be);
			msgVec.add(msg);
			// Appended after the exception is built, so this note reaches the server log only, not
			// the exception or the document message.
			errBuf.append("\nSeq. action is stop.");
			m_logger.error(sourceClass, sourceMethod, errBuf.toString());
		} else if (!seqData.isActionStop() && seqData.isResultFailed()) {
			StringBuffer errBuf = new StringBuffer(
					"AS document failed sequence validation");
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			BcgException be = new BcgException(errBuf.toString(),
					seqData.errorReason, null, "240035");

			// Log this error in the AS state log too
			ASStateLog asStateLog = new ASStateLog(retryWt);
			// Not stop but failed: the row keeps the new state from the sequence data plus the
			// error text. If log throws, the SQLException leaves before any error message is
			// created.
			asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
			asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
			asStateLog.currentStateCd = seqData.newState;
			asStateLog.errorReasonTxt = errBuf.toString();
			asStateLog.updatePgrmName = ASValidation.class.getName();
			asStateLog.restartFlg = ((vcDoc.isRestarted()) ? 1 : 0);
			asStateLog.log(sqlConn);

			msg = Util.logError(vcDoc, "230012", "Failed", className, be
					.getArgs(), be);
			msgVec.add(msg);
			m_logger.info(sourceClass, sourceMethod,
					"Logged state and stop because " + errBuf.toString());
		} else {
			ASStateLog asStateLog = new ASStateLog(retryWt);
			asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
			asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
			asStateLog.currentStateCd = seqData.newState;

			// The empty MDN and sponsor branches keep those messages out of the duplicate check,
			// even when insertOrUpdate says Update.
			if (seqData.isMdn) {
				// do nothing if this is a MDN
			} else if (seqData.isFromSponsor) {
				// do nothing if this is a from Sponsor message
			} else if (seqData.insertOrUpdate != null) {
				// Any case of Update, for example UPDATE, marks the document a duplicate; any
				// other value leaves the row without error text.
				if (seqData.insertOrUpdate.equalsIgnoreCase("Update")) {
					asStateLog.errorReasonTxt = "duplicate-document";
					this.isDuplicate = true; // set flag so we know there was a
												// duplicate sequence error.
				}
			}

			asStateLog.updatePgrmName = ASValidation.class.getName();
			asStateLog.restartFlg = ((vcDoc.isRestarted()) ? 1 : 0);
			asStateLog.log(sqlConn);

			// Continue gives an info message without a Sent status; not continue gives Sent unless
			// the document carries a Resend value.
			if (seqData.isTranslationContinue()) {// Leave CTF status as Received
				// if Seq is continue
				msg = Util.logInfo(vcDoc, "230011", className, "ASValidation");
				m_logger.debug(sourceClass, sourceMethod,
						"Passed seq validation and will continue in next work flow step.");
			} else {// Set CTF Status as 'Sent' unless this is a resend
				// Only presence matters: any non-null Resend value counts, whatever it holds.
				boolean isResend = vcDoc.getValue("Resend") != null;

				if (!isResend) { // If Not Resend Process
					msg = Util.logInfo(vcDoc, "230011", "Sent", className,
							"ASValidation", (File) null);
					m_logger.debug(sourceClass, sourceMethod,
							"Passed seq validation but will not continue in next work flow step.");
				} else {
					m_logger.debug(sourceClass, sourceMethod,
							"Passed seq validation(resend scenario) and will continue in next work flow step.");
				}
			}
			// In the resend path no message is created, so the returned vector holds at most one
			// message and is empty for a resend.
			if (msg != null) {
				msgVec.add(msg);
			}
		}
		return msgVec;
	}
}
