package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationError;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationWarning;
import com.ibm.bcg.ediint.exception.ASDocDecryptionError;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.ediint.exception.ASDocInsufficientSecurityError;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.ediint.exception.ASDocUnexpectedProcessingError;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure;
import com.ibm.bcg.ediint.sequence.ASSequence;
import com.ibm.bcg.ediint.sequence.ASSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.ASValidation;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;
import com.ibm.bcg.validation.ediint.db.ASStateData;
import com.ibm.bcg.validation.ediint.db.ASStateLog;
import com.ibm.bcg.validation.ediint.sequence.ASSeqValidationHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

public class ASLogger implements BusinessProcess {

	public static final String copyright = "Licensed Material - Property of "
			+ "Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2008"
			+ " - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * The number of ms to wait before a full re-try.
	 */
	protected static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
	/**
	 * The default number of ms to wait before a full re-try: 5 seconds.
	 */
	protected static final long DEFL_RETRY_WAIT = 5000;

	/**
	 * The default algorithm to use for calculating the MIC/Digest for AS2
	 * Default = "sha1"
	 */
	protected static final String DEFL_DIGEST_ALG = "sha1";

	/**
	 * ID String for Trace and Log to reference the source class name.
	 */
	private static final String sourceClass = ASLogger.class.getName();

	/**
	 * The logger instance for this class.
	 */
	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * The name of this class.
	 */
	private String thisClassName = null;

	/**
	 * the retry wait period in milliseconds that new retries are attempted.
	 */
	protected long m_retryWait = 0L;

	/**
	 * the sequence validation handler.
	 */
	private ASSeqValidationHandler m_asSeqHandler = null;

	/**
	 * algorithm to use for the message digest.
	 */
	protected String m_digestAlg = DEFL_DIGEST_ALG;

	/**
	 * The translator signing flag.
	 */
	protected boolean m_signed = false;

	/**
	 * The translator encrypt flag.
	 */
	protected boolean m_encrypted = false;

	/**
	 * The main document retry count.
	 */
	protected int m_maxRetryCount = 3;

	/**
	 * The time to acknowledge.
	 */
	protected int m_timeToAck = 30;

	/**
	 * Key of the AS document temp object set by the earlier steps.
	 */
	private static final String ASDOCOBJ = "ASDocObject";

	/**
	 * To hold a message bean
	 */
	private ASMsgDBLog asMsgLog = null;

	/**
	 * methodName to instantiate objects and other needed values.
	 */
	public ASLogger() {
		String sourceMethod = "ASLogger";
		thisClassName = getClass().getName();
		m_asSeqHandler = new ASSeqValidationHandler();

		try {
			RouterProperty vcProps = RouterProperty.getInstance();
			String timeStr = vcProps.getProp(RETRY_WAIT);
			if (timeStr != null)
				timeStr = timeStr.trim();
			// A missing or blank property falls back to the 5000 ms default.
			if (timeStr == null || timeStr.length() == 0) {
				m_retryWait = DEFL_RETRY_WAIT;
				m_logger
						.debug(
								sourceClass,
								"ASLogger",
								RETRY_WAIT
										+ " is not in the bcg properties file");
			} else {
				m_retryWait = Long.parseLong(timeStr);
			}
			vcProps = null;
		} catch (NumberFormatException nfe) {
			m_retryWait = DEFL_RETRY_WAIT;
			m_logger
					.error(
							sourceClass,
							"ASLogger",
							RETRY_WAIT
									+ " is not a long value in the bcg properties file.  "
									+ "Using default value.", nfe);
		} catch (Exception ioe) {
			m_logger
					.error(sourceClass, "ASLogger",
							"Got exception getting the bcg properties.  "
									+ "Using default values.", ioe);
		}
		m_logger.debug(sourceClass, "ASLogger", "m_retryWait = " + m_retryWait);
	}

	/**
	 * methodName to reset
	 */
	public boolean reset() {
		return true;
	}

	/**
	 * process overridden
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 * @param transConn
	 *            Connection
	 * @return BusinessDocument
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		String sourceMethod = "process";
		if (null == vcDoc)
			return null;

		Vector msgVec = new Vector();
		DocumentState docState = vcDoc.getState();
		Message msg = null;		

		Connection cn = transConn;/* the trans engine passes the connection to use */

		// get the transport class to log in the activity db and send along any
		// MDN's the the initiators.
		try {
			// Log the information in the state db tables.
			vcDoc = log(vcDoc, msgVec, cn);

			/*
			 * Next send a MDN, if requested.
			 */
			//Common MDN generation for sync and async.
			String isMDNRequested = vcDoc.getValue("MDNRequiredFlag");
			boolean generated = false;
			if ("true".equalsIgnoreCase(isMDNRequested)) {
				// asMsgLog is set only by log(). It stays null when log returned early for an
				// empty sync response. In that case no MDN is generated and 240040 is added.
				if (asMsgLog != null) {
					ASMDNUtility asMDNUtil = new ASMDNUtility(asMsgLog, vcDoc);
					generated = asMDNUtil.generateMDN();
					m_logger.debug(sourceClass, "process",
							"MDN Generated = " + generated);
				}

				if (!generated) {
					Message newMessage = new Message("240040",
							"In Process", "Error");
					msgVec.add(newMessage);
				}
			}
		} catch (Exception e) {
			String evcd = "412";
			String faultType = "3";
			String args = null;
			if (e instanceof BcgException) {
				BcgException be = (BcgException) e;
				args = be.getArgs();
			} else
				args = e.toString();

			// A MIC mismatch maps to 416 and a missing original maps to 422, both with fault type
			// 1. MDN_STATE_KEY is set to "8" only for the digest case. Every other exception keeps
			// 412 with fault type 3.
			if (e instanceof ASMdnDigestException) {
				evcd = "416";
				faultType = "1";
				vcDoc.setAttribute("MDN_STATE_KEY", "8");
			} else if (e instanceof ASMdnNotFoundException) {
				evcd = "422";
				faultType = "1";
			}

			msg = Util
					.logError(vcDoc, EventUtil.genEventCd(evcd),
							"Failed", thisClassName, args,
							faultType,
							e);
			msgVec.add(msg);

			ASStateLog asStateLog = new ASStateLog(m_retryWait);
			asStateLog.procInstanceId = vcDoc
					.getValue("InitASMessageID");
			asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
			asStateLog.errorReasonTxt = new String("Unpackaging failed:"
					+ e.toString());
			asStateLog.updatePgrmName = ASLogger.class.getName();
			asStateLog.restartFlg = vcDoc.isRestarted() ? 1 : 0;
			// The failure is recorded against InitASMessageID. If that update also fails, a second
			// 412 message with 240020 is added rather than thrown.
			try {
				asStateLog.log(cn);
			} catch (Exception e2) {
				m_logger.error(sourceClass, "process",
						"Exception: Unable to update AS state"
								+ DebugMgr.getStackTrace(e2));
				BcgException be = new BcgException(
						"AS state log failed: " + e2.toString(), null,
						null, "240020");
				msg = Util
						.logError(vcDoc, EventUtil
								.genEventCd("412"),
								"Failed", thisClassName, be.getArgs(),
								"3", be);
				msgVec.add(msg);
			}

			docState.setCurrentState("Failed");
			m_logger.error(sourceClass, "process", "Exception: "
					+ DebugMgr.getStackTrace(e));
			return vcDoc;
		} finally {
			// This runs on every path, including the normal return. It publishes the gathered
			// messages and drops the AS bean so later steps cannot see it, and the log bean so the
			// next document handled by this instance cannot reuse it.
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
			vcDoc.setTempObject(ASDOCOBJ, null);
			asMsgLog = null;
		}

		return vcDoc;
	}

	/**
	 * Sets the disposition info for a negative MDN when an exception is
	 * present but no error string.
	 * 
	 * @param asDoc
	 */
	private void setDispositionInfoForNegativeMDN(ASDocBean asDoc) {
		String sourceMethod = "setDispositionInfoForNegativeMDN";
		String errorString = asDoc.m_errorString;
		// A default error text is set only when an exception exists and no text was set earlier;
		// existing text is kept.
		if (errorString == null && asDoc.m_exception != null) {
			m_logger
					.debug(sourceClass, sourceMethod,
							"Exception is not null and setting error string for -ve MDN");
			asDoc.m_errorString = "processed/Error: unexpected-processing-error";
		}

	}

	/**
	 * log db entry
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 * @param msgVec
	 *            Vector
	 * @param cn
	 *            Connection
	 * @return BusinessDocument
	 * @throws Exception
	 */
	private BusinessDocument log(BusinessDocument vcDoc, Vector msgVec,
			Connection cn) throws Exception {
		String sourceMethod = "log";

		DocumentState docState = vcDoc.getState();
		Message msg = null;
		int returnCode = 0;
		String dispositionInfoForMDN = null;
		String nextDocState = "Sent";

		/*
		 * If the inbound AS document sync flag is set and the doc content
		 * length is 0 then there is no work to do
		 */
		ArrayList argsdup=null; 
		boolean isSyncASResp = (Boolean.valueOf(vcDoc
				.getValue("SyncResponse")))
				.booleanValue();
		if (isSyncASResp) {
			File contentFile = vcDoc.getLocation();
			// A sync response with empty content is only a success confirmation. It returns before
			// the AS bean is read, so nothing is logged and asMsgLog is not set.
			if (contentFile.length() == 0) {
				return vcDoc; // means this was a sync as success confirmation
								// (no mdn)
			}
		}

		// Get values from the Temp object and log them in the activity db.
		ASDocBean asDoc = ((ASDocBean) vcDoc.getTempObject(ASDOCOBJ));

		// The bean must be placed in the temp object by the earlier unpackaging step. Without it,
		// the BcgException ends in process() as a 412 failure.
		if (asDoc == null) {
			m_logger
					.debug(sourceClass, sourceMethod,
							"Received ASDocTemp object from unpackaging step is null. MDN will not be generated");
			throw new BcgException(null,
					"AS logging exception. MDN will not be generated.",
					null, null);
		}
		m_logger.debug(sourceClass, sourceMethod,
				"Before.Received temp ASDoc object from MimeParsing/Unpackaging steps = "

						+ asDoc);
		// The temp object is cleared as soon as it is read, so the bean is owned by this method
		// from here on.
		vcDoc.setTempObject(ASDOCOBJ, null);
		m_logger.debug(sourceClass, sourceMethod,
				"After Received temp ASDoc object from MimeParsing/Unpackaging steps = "

						+ asDoc);
		
		
		setDispositionInfoForNegativeMDN(asDoc);
		// Any error text set by earlier steps (or the default set just above) is saved here and
		// then cleared. From here on, m_errorString holds only failures found in this step. The
		// saved text is used in the disposition only when this step adds none.
		dispositionInfoForMDN = asDoc.m_errorString; // Now this
														// m_errorString is
														// set with
														// disposition info.
														// So storing it for
														// later

		 

		asDoc.m_errorString = null;

		if (!asDoc.isMDN) { // AS document
			// Check TPA to see if the message should be signed.
			getTpaValues(vcDoc);
			// The signed check takes precedence: a message both unsigned and unencrypted is
			// reported only as not signed.
			if (m_signed && !asDoc.isSigned) {
				ASDocInsufficientSecurityError ae = new ASDocInsufficientSecurityError(
						"AS message not signed", null, null,
						"240005");
				asDoc.m_errorString = ae.getDispositionType()
						+ ae.getDispositionText()
						+ ", not signed";
				asDoc.m_exception = ae;
			} else if (m_encrypted && !asDoc.isEncrypted) {
				ASDocInsufficientSecurityError ae = new ASDocInsufficientSecurityError(
						"AS message not encrypted", null, null,
						"240006");
				asDoc.m_errorString = ae.getDispositionType()
						+ ae.getDispositionText()
						+ ", not encrypted";
				asDoc.m_exception = ae;
			}
		} else if (asDoc.isMDN && !asDoc.isFromSponsor) {
			boolean expectedSignedMDN = getBooleanValue(vcDoc,
					"ASMDNSigned");

			if (expectedSignedMDN) {
				boolean gotSignedMDN = asDoc.m_isMdnSigned;
				if (!gotSignedMDN) {
					msg = Util
							.logError(vcDoc, EventUtil
									.genEventCd("425"),
									"In Process", thisClassName, null,
									"1");
					msgVec.add(msg);
				}
			}
		}
		StateHdrData stHdrData = new StateHdrData();
		ASHdrData asHdrData = new ASHdrData();
		ASDetData asDetData = new ASDetData();

		stHdrData.setWorkType("AS");
		stHdrData.setAutoPopulateTPA(false);

		stHdrData.setUpdateProgramName(ASLogger.class.getName());
		stHdrData.setRestart(vcDoc.isRestarted());
		stHdrData.setMaxRetryCnt(m_maxRetryCount);
		stHdrData.setTimeToAck(m_timeToAck);

		// Status codes: 3 for anything from the sponsor, 0 for an inbound MDN, 1 for an inbound AS
		// document.
		if (asDoc.isFromSponsor) {
			stHdrData.setStateStatusCode(3);
		} else if (asDoc.isMDN) {
			stHdrData.setStateStatusCode(0);
		} else {
			stHdrData.setStateStatusCode(1);
		}

		String chnlIdStr = vcDoc.getValue("ChannelId");
		if (chnlIdStr != null) {
			// A non-numeric ChannelId throws NumberFormatException, which process() reports as
			// 412.
			stHdrData.setChannelId(Integer.parseInt(chnlIdStr));
		}
		stHdrData.setDebug(vcDoc.isRestarted() ? 1 : 0);
		String destinationId = vcDoc.getValue("DestinationType");
		if (destinationId != null) {
			stHdrData.setDestName(destinationId);
		}

		if (asDoc.m_as2Version != null) {
			asDetData.m_packagingVersion = asDoc.m_as2Version;
		} else if (asDoc.m_as3Version != null) {
			asDetData.m_packagingVersion = asDoc.m_as3Version;
		}

		// The packaging name is built from the number, so version 2 gives "AS2".
		asDetData.m_packagingName = "AS" + asDoc.m_asVersion;
		asDetData.m_frBusinessId = asDoc.m_asFrom;
		asDetData.m_toBusinessId = asDoc.m_asTo;
		asDetData.m_messageId = asDoc.m_messageId;
		asDetData.m_inboundVuid = vcDoc.getVUID();
		if (asDoc.isMDN) {
			if (asDoc.isFromSponsor) {
				stHdrData.setExpectAck(false);
				stHdrData.setAckRcv(false);
				stHdrData.setAckSent(true);
				stHdrData.setCurrentState("AS2");
			} else {
				stHdrData.setExpectAck(false);
				stHdrData.setAckRcv(true);
				stHdrData.setAckSent(false);
			}
			// An MDN is recorded under the original message ID with the business IDs reversed.
			// This matches the row of the document it acknowledges.
			stHdrData.setProcInstanceId(asDoc.m_originalMessageId);
			stHdrData.setInitBusId(asDoc.m_asTo); // reverse of msg
			stHdrData.setFrBusId(asDoc.m_asTo); // same as init biz id
			stHdrData.setToBusId(asDoc.m_asFrom);

			asDetData.m_msgDigest = asDoc.m_mic;

			asHdrData.m_isMdnRequired = true;
			asHdrData.m_isMdnAsync = false;
			if (asDoc.m_isMdnSigned) {
				asHdrData.m_isMdnSigned = true;
			}

			asDetData.m_disposition = asDoc.m_disposition;

			if (asDoc.m_errorString != null) {
				Exception e = asDoc.m_exception;
				if (e != null) {
					String evcd = "409";
					nextDocState = "Failed";
					String args = null;
					if (e instanceof BcgException) {
						BcgException be = (BcgException) e;
						args = be.getArgs();
					} else
						args = e.toString();

					if (e instanceof ASDocAuthenticationWarning) {
						evcd = "411";
					} else if (e instanceof ASDocAuthenticationError) {
						evcd = "411";
					}
					msg = Util
							.logError(vcDoc, EventUtil
									.genEventCd(evcd),
									nextDocState, thisClassName,
									args,
									"1",
									e);
					msgVec.add(msg);
				}
			}
		} else {
			stHdrData.setProcInstanceId(asDoc.m_messageId);
			stHdrData.setInitBusId(asDoc.m_asFrom);
			stHdrData.setFrBusId(asDoc.m_asFrom);
			stHdrData.setToBusId(asDoc.m_asTo);

			try {
				// An MDN is requested exactly when Disposition-Notification-To is present. AS3
				// MDNs are always async; AS2 is async only when a receipt delivery option is
				// given.
				asDoc.m_isMdnRequested = (asDoc.m_dispositionNotificationTo != null);
				if (asDoc.isAS3)
					asDoc.m_isMdnAsync = true;
				else
					asDoc.m_isMdnAsync = (asDoc.m_receiptDeliveryOption != null);

				/*
				 * Store the MDNRequired flag for the sending async MDN, also when its options
				 * are refused below: that MDN carries the failure
				 */
				vcDoc.setValue("MDNRequiredFlag",
						asDoc.m_isMdnRequested ? "true" : "false");
				processMdnOptions(asDoc);
				m_logger.debug(sourceClass, sourceMethod, "m_isMdnRequested="
						+ asDoc.m_isMdnRequested + ";m_isMdnSigned="
						+ asDoc.m_isMdnSigned + ";m_mdnMicAlg="
						+ asDoc.m_mdnMicAlg + ";m_isMdnAsync="
						+ asDoc.m_isMdnAsync);
			} catch (ASDocException ae) {
				// An unsupported MDN option does not stop logging. It becomes this step's error
				// text and exception, and later produces a 419 or 420 event and a Failed state.
				m_logger.error(sourceClass, sourceMethod, "Exception: "
						+ DebugMgr.getStackTrace(ae));
				asDoc.m_errorString = ae.getDispositionType()
						+ ae.getDispositionText();
				asDoc.m_exception = ae;
			}

			// The chosen MDN MIC algorithm overrides the digest algorithm used for this document.
			if (asDoc.m_mdnMicAlg != null) {
				asDoc.m_digestAlgorithm = asDoc.m_mdnMicAlg;
				m_logger.debug(sourceClass, sourceMethod,
						"m_digestAlgorithm =" + asDoc.m_mdnMicAlg);
			}
			boolean processNegativeMDN = "true".equals(vcDoc
					.getValue("Document Failed but Process MDN"));
			// The document failed but its MDN is still processed, so the
			// MDN is not signed and has no MIC algorithm.
			if (processNegativeMDN) {
				asDoc.m_isMdnSigned = false;
				asDoc.m_mdnMicAlg = null;
			}
			if (asDoc.isFromSponsor) {
				stHdrData.setExpectAck(asDoc.m_isMdnRequested);
				stHdrData.setAckRcv(false);
				stHdrData.setAckSent(false);
			} else {
				stHdrData.setExpectAck(asDoc.m_isMdnRequested);
				stHdrData.setAckRcv(false);
				stHdrData.setAckSent(false);
			}
			asHdrData.m_isMdnRequired = asDoc.m_isMdnRequested;
			asHdrData.m_isMdnSigned = asDoc.m_isMdnSigned;
			asHdrData.m_isMdnAsync = asDoc.m_isMdnAsync;
			asHdrData.m_mdnSigAlgorithm = asDoc.m_mdnMicAlg;
			asHdrData.m_isCompressed = asDoc.isCompressed;

			// find the response URL if it is an as2 sync interchange
			if (asDoc.m_asVersion == 2 && asHdrData.m_isMdnRequired
					&& !asHdrData.m_isMdnAsync) {
				String responseUrl = vcDoc
						.getValue("ResponseURL");
				if (responseUrl == null) {
					responseUrl = vcDoc
							.getValue("Response servlet URL for MDN");
				}
				if (responseUrl == null)
					throw new BcgException(
							"Response servlet URL is not set for synchronous MDN",
							null, null,
							"240021");
				asDetData.m_reponseServletUrl = responseUrl;

			}

			// receipt delivery option
			if (asDoc.m_asVersion == 2 && asDoc.m_receiptDeliveryOption != null)
				asDetData.m_targetUri = asDoc.m_receiptDeliveryOption;

			if (asDoc.m_asVersion == 1
					&& asDoc.m_dispositionNotificationTo != null)
				asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;

			if (asDoc.m_asVersion == 3
					&& asDoc.m_dispositionNotificationTo != null)
				asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;

			asDetData.m_msgDigest = asDoc.m_mic;
			asDetData.m_disposition = "automatic-action/MDN-sent-automatically; ";
			if (asDoc.m_errorString != null) {
				asDetData.m_disposition += asDoc.m_errorString;
				Exception e = asDoc.m_exception;
				if (e != null) {
					String evcd = "409";
					nextDocState = "Failed";
					String args = null;
					if (e instanceof BcgException) {
						BcgException be = (BcgException) e;
						args = be.getArgs();
					} else
						args = e.toString();

					if (e instanceof ASDocAuthenticationWarning) {
						evcd = "411";
					} else if (e instanceof ASDocAuthenticationError) {
						evcd = "411";
					} else if (e instanceof ASDocDecryptionError) {
						evcd = "417";
					} else if (e instanceof ASDocIntegrityCheckError) {
						evcd = "418";
					} else if (e instanceof ASDocUnexpectedProcessingError) {
						evcd = "421";
					} else if (e instanceof ASDocUnsupportedFormatFailure) {
						evcd = "419";
					} else if (e instanceof ASDocUnsupportedMicAlgFailure) {
						evcd = "420";
					} else if (e instanceof ASDocInsufficientSecurityError) {
						evcd = "424";
					}
					msg = Util
							.logError(vcDoc, EventUtil
									.genEventCd(evcd),
									nextDocState, thisClassName,
									args,
									"1",
									e);
					msgVec.add(msg);
				}
				docState.setCurrentState(nextDocState);
			} else if (dispositionInfoForMDN != null) {
				asDetData.m_disposition += dispositionInfoForMDN; /*
																	 * unexpected
																	 * processing
																	 * error
																	 */
			} else {
				// With no error text from any step, a document that is already Failed still gets
				// an error disposition instead of "processed".
				if (docState.getCurrentState().equalsIgnoreCase("Failed")) {
					asDetData.m_disposition += "unexpected-processing-error";
				} else {
					asDetData.m_disposition += "processed";
				}
			}
		}

		asMsgLog = new ASMsgDBLog(m_retryWait);
		asMsgLog.setStateHdrData(stHdrData);
		asMsgLog.setASHdrData(asHdrData);
		asMsgLog.setASDetData(asDetData);

		returnCode = asMsgLog.log(cn);

		m_logger.debug(sourceClass, sourceMethod, "Return value is: "
				+ returnCode + "isMdn value is:" + asDoc.isMDN);

		if (asDoc.isMDN) {
			int iRetryCnt = 0;
			int LockTimeOutReturnCode = 4;
			int SleepOnTimeOut = (10 * 1000);
			// Return code 4 is treated as a lock timeout, and this retry applies only to MDNs. It
			// sleeps 10 s (10 * 1000 ms) and logs again, and it repeats until log returns any
			// other code or the thread is interrupted.
			while (returnCode == LockTimeOutReturnCode) {
				iRetryCnt++;
				m_logger.debug(sourceClass, sourceMethod,
						"Attempting to retry db update for " + iRetryCnt
								+ " time.");
				try {
					Thread.currentThread();
					Thread.sleep((long) (SleepOnTimeOut));
					m_logger.debug(sourceClass, sourceMethod,
							"Waking after sleep in locktimeout" + iRetryCnt);
				} catch (InterruptedException e) {
					m_logger.error(sourceClass, sourceMethod,
							"Sleep interupted due to:" + e.getMessage());
					e.printStackTrace();
					Thread.currentThread().interrupt();
					throw e;
				}
				returnCode = asMsgLog.log(cn);
				m_logger.debug(sourceClass, sourceMethod,
						"Return value after retry is:" + returnCode);
			}
		}

		ASStateData stateData = asMsgLog.getStateData();

		if (stateData == null && asDoc.isMDN && !asDoc.isFromSponsor) {
			m_logger.error(sourceClass, sourceMethod,
					"The orginal AS document not found for this MDN");
			throw new ASMdnNotFoundException(
					"The orginal AS document not found for this MDN", null,
					null, "240023");
		}

		ASSequenceData seqData = new ASSequenceData(stateData.m_currentState,
				stateData.m_maxRetryCnt, stateData.m_retryCnt,
				stateData.m_messageSentStatus, stateData.m_insertOrUpdate,
				asDoc.isMDN, asDoc.isFromSponsor);

		ASSequence.validate(seqData, m_asSeqHandler, asDoc.isFromSponsor,
				asDoc.isMDN);
		Vector seqValidationMsgs = null;
		// If the document has already failed earlier, skip the sequence
		// validation and mark it as failed.
		if (!isDocumnetFailedMsgGenerated(msgVec)) {
			ASValidation asValidtion = new ASValidation(vcDoc, seqData, cn,
					m_retryWait);
			seqValidationMsgs = asValidtion.handleSeqValidation();
			if (asValidtion.isDuplicate()) {
				asDetData.m_disposition = "automatic-action/MDN-sent-automatically; processed/Warning: duplicate-document";
				boolean isResend = (vcDoc.getValue("Resend") != null);
				String allowDupAS_MsgID=(String)vcDoc.getAttribute("FRbcg.as2.ALLOWDUPLICATES");
				m_logger.debug(sourceClass, sourceMethod,"Allow AS Documents with Duplicate Message ID ="+allowDupAS_MsgID);			
				// A duplicate is rejected only when the partner attribute is exactly "N" (any
				// case) and the document is not a resend. A missing attribute, or any other value,
				// lets the duplicate pass with a warning disposition.
				if(!isResend && allowDupAS_MsgID!=null && allowDupAS_MsgID.equalsIgnoreCase("N"))
				{
					argsdup = getArguments(vcDoc);
					Message []newMessage=new Message[1];
					newMessage[0]=new Message("210052", "Failed", "Error");
					newMessage[0].setDocumentValues(vcDoc);
					newMessage[0].setValue("MessageName", "Failed duplicate check.");
					// The argument string is built as ACTIVITYID|VUID|CREATETIME||, in the order
					// getArguments adds them. Missing row values appear as "null".
					newMessage[0].setValue("ArgumentString", argsdup.get(0)+"|"+argsdup.get(1)+"|"+argsdup.get(2)+"||");
					vcDoc.setNewMessages(newMessage);
					vcDoc.getState().setCurrentState("Failed");
					
					m_logger.debug(sourceClass, sourceMethod,"Failed duplicate check. Not resend.");
					
					return vcDoc;
				}
				else
					m_logger.debug(sourceClass, sourceMethod,"Passing duplicate check(resend)");
				
			}

			if (seqValidationMsgs.size() != 0) {
				msgVec.addAll(seqValidationMsgs);
			}
		} else {
			vcDoc.getState().setCurrentState("Failed");
		}
		m_logger.debug(sourceClass, sourceMethod,
				"VC DOC FAILED_PROCESS_MDN value +"
						+ vcDoc
								.getValue("Document Failed but Process MDN"));
		// A failed document whose MDN is still processed returns here as Failed. It skips
		// ReportSyncStatus and the MDN checks below.
		if ("true".equals(vcDoc.getValue("Document Failed but Process MDN"))
				&& !asDoc.isMDN) {
			m_logger.debug(sourceClass, sourceMethod, "VC DOC value+",
					asDoc.m_exception);
			// Set the state; the MDN is still created
			vcDoc.getState().setCurrentState("Failed");
			m_logger.debug(sourceClass, sourceMethod, "source exception +",
					asDoc.m_exception);
			return vcDoc;
		}

		/* the destination transport checks this value to return an error code */
		if (!asDoc.isMDN && !asDoc.isFromSponsor) {
			// The destination transport reads this value to decide the error code it returns.
			vcDoc.setValue("ReportSyncStatus", "false");
		}
		// If this is an inbound MDN (the document is the MDN) then determine if
		// the original document matches. This is the current definition of
		// non-repudiation.

		// update the current state of the MDN document.
		if (asDoc.isMDN && !asDoc.isFromSponsor) {
			if (asDetData.m_msgDigest != null) {
				if (stateData == null) {
					m_logger
							.error(sourceClass, sourceMethod,
									"The orginal AS document not found for this MDN");
					throw new ASMdnNotFoundException(
							"The orginal AS document not found for this MDN",
							null,
							null, "240023");
				}
				if (ASUtil.micEquiv(asDetData.m_msgDigest,
						stateData.m_messageDigest)) {
					m_logger
							.info(sourceClass, sourceMethod,
									"MDN MIC (digest) matches with that of the original message");
				} else {
					/*
					 * A negative MDN may carry a differing MIC digest, so only
					 * a signed non-negative MDN fails here.
					 */
					if (!isNegativeMDN(asDoc)) {
						if (asDoc.m_isMdnSigned) {
							m_logger.error(sourceClass, sourceMethod,
									"Nonrepudiation failed. Expected:"
											+ stateData.m_messageDigest
											+ " got:" + asDetData.m_msgDigest);
							throw new ASMdnDigestException(
									"Nonrepudiation failed. Expected:"
											+ stateData.m_messageDigest
											+ " got:" + asDetData.m_msgDigest,
									stateData.m_messageDigest
											+ "|"
											+ asDetData.m_msgDigest,
									null,
									"240022");
						}
					}
				}
			} else {
				// A missing MIC fails only when an MDN was both requested and signed. Otherwise
				// the MDN is accepted without a MIC check.
				if (asDoc.m_isMdnRequested && asDoc.m_isMdnSigned) {
					throw new ASMdnDigestException(
							"Signed MDN must include 'Received-content-MIC', but not found; "
									+ "Nonrepudiation failed",
							null,
							null,
							"240024");
				}
			}

			String currentState = vcDoc.getState().getCurrentState();

			// Message code 230012 from sequence validation also forces the MDN into Failed, even
			// if the document state is not Failed yet.
			if (currentState.equals("Failed") || this
					.isSeqValidationErrorOccured(seqValidationMsgs)) { // a sequence
																// validation
																// error also
																// sets the MDN
																// state to
																// failed
				nextDocState = "Failed";
			}
			docState.setCurrentState(nextDocState);
		}
		// An MDN from the sponsor goes to the transport only, without a work
		// flow.
		else if (asDoc.isMDN && asDoc.isFromSponsor) {
			// A sponsor MDN goes straight to the transport with no work flow, addressed by a
			// mailto URI built from the recipient address.
			vcDoc.setValue("WorkFlowDefinition", "NoWorkFlow");
			vcDoc.setValue("OutboundURI", ASUtil
					.addMailTo(asDoc.m_recipientAddress));
		}
		seqValidationMsgs = null;
		asDoc = null;
		return vcDoc;
	}

	/**
	 * Returns if the sequence validation error occured
	 * 
	 * @param seqValidationMsgs
	 * @return true if a sequence validation error message is present
	 */
	private boolean isSeqValidationErrorOccured(Vector seqValidationMsgs) {
		// A null vector, as when sequence validation was skipped, returns false.
		String sourceMethod = "isSeqValidationErrorOccured";
		if (seqValidationMsgs != null) {
			for (int i = 0; i < seqValidationMsgs.size(); i++) {
				Message msg = (Message) seqValidationMsgs.get(i);
				String messagecode = msg.getMessageCode();
				m_logger.debug(sourceClass, sourceMethod, "Message code ="
						+ messagecode);
				if (messagecode
						.equalsIgnoreCase("230012")) {
					m_logger.debug(sourceClass, sourceMethod,
							"Sequence validation error."
									+ " Reset the MDN state to failed");
					return true;
				}
			}
		}
		m_logger.debug(sourceClass, sourceMethod,
				"No sequence validation error");
		return false;
	}

	/**
	 * checks the vector for a message with final state "Failed", to verify if
	 * the document has already failed earlier. if yes the do not proceed with
	 * seq validation flow.
	 * 
	 * @param msgs
	 * @return true if a failed message is present
	 */
	private boolean isDocumnetFailedMsgGenerated(Vector msgs) {
		String sourceMethod = "isDocumnetFailedMsgGenerated";
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				Message msg = (Message) msgs.get(i);
				String messagecode = msg.getMessageCode();
				m_logger.debug(sourceClass, sourceMethod, "Message code ="
						+ messagecode);
				m_logger.debug(sourceClass, sourceMethod,
						"msg.getFinalState() =" + msg.getFinalState());
				if (msg.getFinalState().equalsIgnoreCase(
						"Failed")) {
					m_logger.debug(sourceClass, sourceMethod,
							"Document has failed event so stop processing");
					return true;
				}
			}
		}
		m_logger.debug(sourceClass, sourceMethod, "Proceed for processing");
		return false;
	}

	/**
	 * Check If the received MDN is a negative MDN. The disposition value should
	 * be of error type
	 * 
	 * @param asDoc
	 * @return true for a negative MDN
	 */
	private boolean isNegativeMDN(ASDocBean asDoc) {
		String sourceMethod = "isNegativeMDN";
		m_logger.debug(sourceClass, sourceMethod, "Entered");
		String disposition = asDoc.m_disposition;
		if (disposition != null) {
			int startIndexForErrorString = disposition.indexOf("processed/Error: ");
			// The marker must appear after position 0. A disposition that begins with
			// "processed/Error: " returns false, so it is not treated as negative.
			if (startIndexForErrorString > 0) {
				m_logger.debug(sourceClass, sourceMethod, "returning true");
				return true;
			} else {
				m_logger.debug(sourceClass, sourceMethod, "returning false");
				return false;
			}
		} else {
			m_logger.debug(sourceClass, sourceMethod,
					"disposition null , returning false");
			return false;
		}
	}

	/**
	 * get TPA values
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 */
	protected void getTpaValues(BusinessDocument vcDoc) {
		m_signed = getBooleanValue(vcDoc, "ASSigned");
		m_encrypted = getBooleanValue(vcDoc, "ASEncrypted");

		String val = vcDoc.getValue("FRASMessageDigestAlgorithm");
		if (val != null) {
			m_digestAlg = val;
		}

		// A value that does not parse is ignored. The field keeps its default or whatever an
		// earlier call on this instance set.
		val = vcDoc.getValue("FRRetryCount");
		if (val != null) {
			try {
				m_maxRetryCount = Integer.parseInt(val);
			} catch (Exception ne) {
			}
		}

		val = vcDoc.getValue("FRTimeToAcknowledge");
		if (val != null) {
			try {
				m_timeToAck = Integer.parseInt(val);
			} catch (Exception ne) {
			}
		}
	}

	/**
	 * get Boolean TPA values
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 */
	protected boolean getBooleanValue(BusinessDocument vcDoc, String attribute) {
		boolean result = false;
		// The attribute is read with an "FR" prefix. Only "Y" gives true; "N", any other value, or
		// no value gives false.
		String val = vcDoc.getValue("FR" + attribute);
		if (val != null) {
			if (val.equalsIgnoreCase("N")) {
				result = false;
			} else if (val.equalsIgnoreCase("Y")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * get Content type
	 * 
	 * @param vcDoc
	 *            BusinessDocument
	 * @param content
	 *            byte[]
	 * @return String
	 */
	protected String getContentType(BusinessDocument vcDoc, byte[] content) {
		String fromProtocolName = vcDoc.getValue("FromProtocolName");
		return ASUtil.getContentType(fromProtocolName, content);
	}

	/**
	 * process overridden
	 * 
	 * @param context
	 *            Context
	 * @param bDoc
	 *            BusinessDocumentInterface
	 * @return BusinessDocumentInterface
	 */
	public BusinessDocumentInterface process(Context context,
			BusinessDocumentInterface bDoc) {
		Connection connection = (Connection) context.getContext("DBConnection");

		return this.process((BusinessDocument) bDoc, connection);
	}

	/**
	 * These types let process() tell a MIC mismatch and a missing original apart from other
	 * failures.
	 */
	private class ASMdnDigestException extends BcgException {
		public ASMdnDigestException(String s, String args, String eventCode,
				String resourceId) {
			super(s, args, eventCode, resourceId);
		}
	}

	private class ASMdnNotFoundException extends BcgException {
		public ASMdnNotFoundException(String s, String args, String eventCode,
				String resourceId) {
			super(s, args, eventCode, resourceId);
		}
	}

	/* PKCS support */
	private void processMdnOptions(ASDocBean asDoc) throws Exception {
		String sourceMethod = "processMdnOptions";
		// Without options, no signed MDN is asked for, and no MIC algorithm is chosen here.
		if (asDoc.m_dispositionNotificationOptions == null) { // MDN sig not
																// required
			asDoc.m_isMdnSigned = false;
			return;
		}

		m_logger.debug(sourceClass, sourceMethod,
				"processMdnOptions: m_dispositionNotificationOptions="
						+ asDoc.m_dispositionNotificationOptions);
		String protocol = null;
		String micalg = null;

		// Only two parameters are read: the text before the first ';' and the text after it. Each
		// is matched by its name before '='. For example, "signed-receipt-protocol=optional,
		// pkcs7-signature; signed-receipt-micalg=optional, sha1" gives protocol "optional,
		// pkcs7-signature" and micalg "optional, sha1".
		String param = asDoc.m_dispositionNotificationOptions.indexOf(";") < 0
				? asDoc.m_dispositionNotificationOptions
				: getBefore(asDoc.m_dispositionNotificationOptions, ";");
		String attr = getBefore(param, "=");
		if (attr.equals("signed-receipt-protocol")) {
			protocol = getAfter(param, "=");
		} else if (attr.equals("signed-receipt-micalg")) {
			micalg = getAfter(param, "=");
		}

		param = getAfter(asDoc.m_dispositionNotificationOptions, ";");
		attr = getBefore(param, "=");
		if (attr.equals("signed-receipt-protocol")) {
			protocol = getAfter(param, "=");
		} else if (attr.equals("signed-receipt-micalg")) {
			micalg = getAfter(param, "=");
		}

		// The text before the first ',' (the importance, such as "optional" or "required") is
		// dropped. Only the value after it is checked, so "optional, pkcs7-signature" becomes
		// "pkcs7-signature".
		String protocolValue = protocol == null ? "" : getAfter(protocol, ",");
		m_logger.debug(sourceClass, sourceMethod, "protocolValue="
				+ protocolValue);

		// Only pkcs7-signature is accepted; any other protocol fails with 240002 and an unsigned
		// MDN.
		if (!protocolValue.equals("pkcs7-signature")) {
			asDoc.m_isMdnSigned = false;
			throw new ASDocUnsupportedFormatFailure(
					"Unsupported format: "
							+ protocolValue,
					protocolValue, null,
					"240002");
		}

		String micalgValues = micalg == null ? "" : getAfter(micalg, ",");

		Vector micalgVector = new Vector();
		// This splits the remaining list on each comma. getAfter trims every later element, and
		// the last element is added after the loop. For example, "md5, sha1" gives "md5" and
		// "sha1".
		while (micalgValues.indexOf(",") > 0) {
			micalgVector.addElement(getBefore(micalgValues, ","));
			micalgValues = getAfter(micalgValues, ",");
		}
		micalgVector.addElement(micalgValues);

		// fold any "rsa-" encoding: "rsa-md5" to "md5" and "rsa-sha1" to
		// "sha1"
		for (int i = 0; i < micalgVector.size(); i++) {
			String alg = (String) micalgVector.elementAt(i);

			if (alg.equals("rsa-md5"))
				micalgVector.setElementAt("md5", i);

			if (alg.equals("rsa-sha1"))
				micalgVector.setElementAt("sha1", i);
		}

		// m_mdnMicAlg selection logic:
		//
		// select the first algorithm in the list that is "md5" or "sha1";
		// if none of them is supported, the MDN options are rejected.
		asDoc.m_mdnMicAlg = null;
		// The loop runs from the last entry to the first, and each match overwrites the one
		// before, so the earliest supported entry in the list wins. For example, "rsa-sha1, md5"
		// folds to "sha1", "md5"; md5 is set first, then sha1 replaces it.
		for (int i = (micalgVector.size() - 1); i > -1; i--) {
			String alg = (String) micalgVector.elementAt(i);
			if (alg.equalsIgnoreCase("md5") || alg.equalsIgnoreCase("sha1")) {
				asDoc.m_mdnMicAlg = alg;
			}
		}

		// None of the listed algorithms is md5 or sha1, so the options fail with 240003 and the
		// MDN is left unsigned.
		if (asDoc.m_mdnMicAlg == null) {
			asDoc.m_isMdnSigned = false;
			throw new ASDocUnsupportedMicAlgFailure(
					"Unsupported algorithm: "
							+ micalgValues, micalgValues, null,
					"240003");
		}

		asDoc.m_isMdnSigned = true;
	}

	private String getBefore(String parameter, String separator)
			throws Exception {
		// The separator must occur in parameter. With -1 from indexOf, substring(0, -1) throws
		// StringIndexOutOfBoundsException. The text before it is not trimmed.
		int separatorIndex = parameter.indexOf(separator);
		return parameter.substring(0, separatorIndex);
	}

	private String getAfter(String parameter, String separator)
			throws Exception {
		// If the separator is absent, indexOf returns -1, substring(0) keeps the whole string, and
		// the result is trimmed. For example, getAfter("sha1", ",") returns "sha1".
		int separatorIndex = parameter.indexOf(separator);
		String after = parameter.substring(separatorIndex + 1);
		after = after.trim();
		return after;
	}

	
	/**
	 * This method retrieves failed duplicate arguments 
	 * @param vcDoc current document
	 * @return list with failed duplicate arguments
	 */
	private ArrayList getArguments(BusinessDocument vcDoc) {
		String sourceMethod = "getArguments";		
		String retACID = null;
		String retVUID = null;
		String retTimeStamp= null;

		CallableStatementWrapper statement = null;
		ResultSet resultSet = null;
		Connection conn = null;
		ArrayList args=new ArrayList();
				
		try {

			// The duplicate lookup uses its own connection from DBManager, not the transaction
			// connection. It is closed in the finally block.
			conn = DBManager.getConnection();
			m_logger.debug(sourceClass, sourceMethod, "Going to enter dosql method");
			
			

			statement = doSQL(vcDoc, conn);
			m_logger.debug(sourceClass, sourceMethod, "After dosql");
			resultSet = statement.getResultSet();

			m_logger.debug(sourceClass, sourceMethod, "After tryin to get resultset");

			// If result set exists
			if (resultSet.next()) {
				m_logger.debug(sourceClass, sourceMethod, "Result set exists");
				retACID = resultSet.getString("ACTIVITYID");
				retVUID = resultSet.getString("VUID");
				retTimeStamp = (resultSet.getTimestamp("CREATETIME")).toString();
				m_logger.debug(sourceClass, sourceMethod, "Result set exists with following values "+retACID + " " + retVUID+" "+retTimeStamp);

			}
			// If result set return is emtpy
			else {
				m_logger.debug(sourceClass, sourceMethod, "No Result set exists");

			}
			
			args.add(retACID);
			args.add(retVUID);
			args.add(retTimeStamp);

			
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Error in duplicate process", e);
		} finally {
			if (statement != null) {
				statement.closeNoException();
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception exp) {
					m_logger.warning(sourceClass, sourceMethod,
							"Exception closing connection ", exp);
				}
			}
		}
		return args;
	}
	

	/**
	 * Calls the stored procedure PR_AS_DUP_CHECK for checking if message id is
	 * already there in the DB
	 * 
	 * @param vcDoc
	 * @param conn
	 * @return the executed statement
	 * @throws Exception
	 */
	public CallableStatementWrapper doSQL(BusinessDocument vcDoc, Connection conn )
			throws Exception {
		String sourceMethod = "doSQL";

		m_logger.debug(sourceClass, sourceMethod, "Message ID value is "+vcDoc.getValue("ASMessageId"));

		com.ibm.bcg.co.db.CallableStatementWrapper myCallStatement = com.ibm.bcg.co.db.DBManager
				.getStatement("PR_AS_DUP_CHECK",
						1,
						0,
						1, conn);

		// The message ID is bound as the first parameter. The caller reads the result set and
		// closes the statement.
		myCallStatement.setString(1, vcDoc.getValue("ASMessageId"));
		myCallStatement.execute();
		m_logger.debug(sourceClass, sourceMethod, "Stamt executed");
		return myCallStatement;
	}



}
