/*
 * Turns the outcome of an AS sequence check, held in ASSequenceData, into a Vector of log messages
 * for the caller. The branch depends on two flags: whether the action is stop and whether the
 * result failed. Both stop cases only build a message. The non-stop cases first write a state row
 * through ASStateLog on the shared connection, then build their message.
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
 * ASValidation handles the result of the AS sequence validation, logs the
 * resulting AS state and builds the messages describing the outcome.
 */

public class ASValidation {

	public static final String copyright = "Licensed Material - Property of Example Vendor , " 
		+ "5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Ltd. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static final String sourceClass =  ASValidation.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	// ClassName for logging error	
	private String className = null;

	// The SQL Connection Object 
	private Connection  sqlConn = null;
	
	// The retryWt value
	private long retryWt = 0L;
	
	// The BusinessDocument Doc 
	private BusinessDocument vcDoc = null; 
	
	// The ASSequenceData object containing the information to be logged
	private ASSequenceData seqData = null;

	/**
	 * retryWt is only handed on to each ASStateLog; sqlConn is used only in the two non-stop
	 * branches.
	 */
	public ASValidation(BusinessDocument vcDoc, ASSequenceData seqData, Connection sqlConn, 
			long retryWt) {
		
		// getClass() gives the runtime class name, so a subclass reports its own name here, unlike
		// sourceClass.
		this.className = this.getClass().getName();
		this.vcDoc = vcDoc;
		this.seqData = seqData;
		this.sqlConn = sqlConn;
		this.retryWt = retryWt;
	}
	
	/**
	 * This method is to handle sequence validation and log result.
	 */
	public Vector handleSeqValidation() throws InstantiationException, IllegalAccessException, 
		SQLException {
		
		String sourceMethod = "handleSeqValidation";
		// The returned vector holds at most one message and is empty only in the resend case
		// below.
		Vector msgVec = new Vector();
		Message msg = null;
		
		m_logger.debug(sourceClass, sourceMethod, "seqData.resultAction = " + seqData.resultAction);
				
		// Stop with success: an info message is built and no state row is written.
		if (seqData.isActionStop() && !seqData.isResultFailed()) {
			
			msg = Util.logInfo(vcDoc, "230011", "Sent", className, "ASValidation", (File) null);
			msgVec.add(msg);

			m_logger.debug(sourceClass, sourceMethod,
				"AS document got successful sequence validation w/ stop instruction.");
			
		} else if (seqData.isActionStop() && seqData.isResultFailed()) {
			
			StringBuffer errBuf = new StringBuffer(
				"AS document failed sequence validation");
			
			// With a null errorReason the text stays "AS document failed sequence validation" with
			// no suffix.
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			
			BcgException be = new BcgException(errBuf.toString(), seqData.errorReason,
				null, "240035");
			msg = Util.logError(vcDoc, "230012", "Failed", className, 
				be.getArgs(), be);
			msgVec.add(msg);

			// This is appended after the exception was built, so the stop note appears only in the
			// log line, not in the message.
			errBuf.append("\nSeq. action is stop.");
			m_logger.error(sourceClass, sourceMethod, errBuf.toString());

		} else if (!seqData.isActionStop() && seqData.isResultFailed()) {
			
			StringBuffer errBuf = new StringBuffer(
				"AS document failed sequence validation");
			
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			
			BcgException be = new BcgException(errBuf.toString(), seqData.errorReason,
				null, "240035");
			
			// Not stop and failed: the state row is written before the error message is built. If
			// log throws SQLException, no message is built and the exception reaches the caller.
			ASStateLog asStateLog = new ASStateLog(retryWt);
			asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
			asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
			asStateLog.currentStateCd = seqData.newState;
			asStateLog.errorReasonTxt = errBuf.toString();
			asStateLog.updatePgrmName = ASValidation.class.getName();
			// The restart flag is stored as 1 or 0.
			asStateLog.restartFlg = vcDoc.isRestarted() ? 1 : 0;
			
			asStateLog.log(sqlConn);
			
			msg = Util.logError(vcDoc, "230012", "Failed", className, 
				be.getArgs(), be);
			msgVec.add(msg);

			m_logger.info(sourceClass, sourceMethod,
				"Logged state and stop because " + errBuf.toString());
			
		} else {
			
			// Success path: the new state is logged with no error text unless the duplicate rule
			// below applies.
			ASStateLog asStateLog = new ASStateLog(retryWt);
			asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
			asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
			asStateLog.currentStateCd = seqData.newState;
			
			// mark the state as a duplicate document when an existing entry was updated
			if (!seqData.isMdn && !seqData.isFromSponsor && 
				seqData.insertOrUpdate != null && 
				seqData.insertOrUpdate.equalsIgnoreCase("Update")) {
				
				// Set only for documents that are neither MDNs nor from the sponsor, and whose
				// sequence data reports an updated entry (matched case-insensitively).
				asStateLog.errorReasonTxt = "duplicate-document";
			}
			
			asStateLog.updatePgrmName = ASValidation.class.getName();
			asStateLog.restartFlg = vcDoc.isRestarted() ? 1 : 0;
			asStateLog.log(sqlConn);
						
			if (seqData.isTranslationContinue()) {
				
				// This four-argument logInfo is used when the document goes on to the next
				// workflow step.
				msg = Util.logInfo(vcDoc, "230011",className,"ASValidation");
				m_logger.debug(sourceClass, sourceMethod,
					"Passed seq validation and will continue in next work flow step.");
				
			} else {

				// Only the presence of a Resend value counts, not its content. For a resend msg
				// stays null, so nothing is added.
				boolean isResend = vcDoc.getValue("Resend") != null;
				if (!isResend) {
					msg = Util.logInfo(vcDoc, "230011", "Sent",
						className, "ASValidation", (File) null);
					m_logger.debug(sourceClass, sourceMethod,
						"Passed seq validation but will not continue in next work flow step.");
				} else {
					m_logger.debug(sourceClass, sourceMethod, 
						"Passed seq validation(resend scenario) and will continue in next work flow step.");
				}
			}
			
			if (msg != null) {
				msgVec.add(msg);
			}
		}
		
		return msgVec;
	}
	
}
