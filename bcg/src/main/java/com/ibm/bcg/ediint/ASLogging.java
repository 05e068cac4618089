/*
 * Records each AS (EDIINT) message or MDN in the database as one pipeline step, then checks its
 * sequence state and, for received messages that ask for one, builds the MDN reply. process calls
 * log, which takes the ASDocBase left in the document's temp objects by earlier steps, checks the
 * agreement's security settings, fills StateHdrData, ASHdrData and ASDetData, and writes them
 * through an ASMsgDBLog. That ASMsgDBLog is kept in the asMsgLog field so process can hand it to
 * ASMDNUtil after log returns, and process clears it on every exit. Failures become Message events
 * collected in one Vector, which process attaches to the document whether or not an exception
 * occurred.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.ediint.doc.ASDocBase;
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
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.validation.ediint.ASValidation;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;
import com.ibm.bcg.validation.ediint.db.ASStateData;
import com.ibm.bcg.validation.ediint.db.ASStateLog;
import com.ibm.bcg.validation.ediint.sequence.ASSeqValidationHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

/**
 * Logging step in the AS pipeline. The message information is saved
 * into the database for sequence validation and restart, and the MDN
 * is generated when one is requested.
 */
	public class ASLogging implements BusinessProcess {
    public static final String copyright = 
        "Licensed Material - Property of IBM , " + 
        "5724-E75,5724-E87,5724-L68,5724-L69. " + 
        " (C) Copyright IBM Corp. 2001,2007,2008" + 
	" - All Rights Reserved. " + 
	"US Government Users Restricted Rights - " + 
	"Use, duplication or disclosure restricted " + 
	"by GSA ADP Schedule Contract with IBM Corp."; 

    // These are constants which will be used for retriving the appropriate
    // entries out of the bcg properties file.  
    protected static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
    /**
     * Used whenever the retry wait property is missing, blank or not parseable as a long, so the
     * wait is 5000 ms in those cases.
     */
    protected static final long DEFL_RETRY_WAIT = 5 * 1000; // milliseconds

    /**
     * Initial value of m_digestAlg; getTpaValues replaces it when the document carries
     * FRASMessageDigestAlgorithm.
     */
    protected static final String DEFL_DIGEST_ALG = "sha1";

    // Defined logger
    private static final String sourceClass = ASLogging.class.getName();
    private static BCGLogger  m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Set from getClass() in the constructor, so a subclass instance reports its own class name as
     * the source of logged error events.
     */
    private String thisClassName = null;

    // The retry wait time passed to the database logging.
    protected long m_retryWait = 0;

    // Handler used for sequence validation.
    private ASSeqValidationHandler m_asSeqHandler = null;

    // The CPA/TPA digest alg value
    protected String m_digestAlg = DEFL_DIGEST_ALG;

    // This is the CPA/TPA value for encryption or signature
    protected boolean m_signed = false;
    /**
     * Both flags are set only by getTpaValues and keep their last values on this instance until
     * the next AS message replaces them.
     */
    protected boolean m_encrypted = false;

    // This is the CPA/TPA value for max retry count
    protected int m_maxRetryCount = 3;
    /**
     * Parsed from FRRetryCount and FRTimeToAcknowledge; an unparseable value is ignored and the
     * previous value stays, and these are copied into every state header written by log, including
     * for MDNs, for which getTpaValues is not called.
     */
    protected int m_timeToAck = 30;

    /**
     * Key under which earlier steps store the ASDocBase in the document's temp objects; log reads
     * and clears it, and process clears it again on every exit.
     */
    private static final String ASDOCOBJ = "ASDocObject";
	
	/**
	 * Builds one sequence handler for the life of this instance and resolves the retry wait once,
	 * so later property changes are not seen by an existing instance.
	 */
	public ASLogging()
	{
    	String sourceMethod = "ASLogging";
		thisClassName = this.getClass().getName();

		// Instantiate seq handler object - is used across all docs
		m_asSeqHandler = new ASSeqValidationHandler();

		// Retrieve the retry wait time from the bcg properties.
			try
			{				
				RouterProperty vcProps = RouterProperty.getInstance();
			
					String timeStr = vcProps.getProp(RETRY_WAIT);
			
					if (null != timeStr)
					{
						timeStr = timeStr.trim();
					}
			
					// A property holding only whitespace trims to length zero and is treated like
					// an absent one.
					if ((null == timeStr) || (0 == timeStr.length()))
					{
						m_retryWait = DEFL_RETRY_WAIT;
						
						m_logger.debug( sourceClass, sourceMethod,
								  RETRY_WAIT
								  + " is not in the bcg properties file");		
					}
					else
					{
					// For example "7500" gives a 7500 ms wait, while "7.5s" raises
					// NumberFormatException and falls back to the default in the handler below.
					m_retryWait = Long.parseLong( timeStr );
					}
			
					vcProps = null;
				}
				catch ( NumberFormatException nfe )
				{
					m_retryWait = DEFL_RETRY_WAIT;

				m_logger.error(sourceClass, sourceMethod,
								   RETRY_WAIT +
								   " is not a long value in the bcg properties file.  Using default value." 
								   ,nfe);
				}
				catch (Exception ioe)
				{
					// Any other failure while reading the properties also falls back to the 5
					// second default.
					m_retryWait = DEFL_RETRY_WAIT;

				m_logger.error(sourceClass, sourceMethod,
								   "Got exception getting the bcg properties.  Using default values.", 
								   ioe);
				}
				
			m_logger.debug(sourceClass, sourceMethod, 
						   "m_retryWait = " + m_retryWait);
		} // end ASLogging()

    /**
     * Returns true without touching any field, so values set by getTpaValues stay on the instance.
     */
    public boolean reset()
    {
        // always true
        return true;
    }

    /**
     * Logs the AS message in the DB, performs sequence validation and
     * generates the MDN if one is requested.
     *
     * @param vcDoc BusinessDocument
     * @param transConn database connection
     * @return BusinessDocument or null
     */

    public BusinessDocument process( BusinessDocument vcDoc, Connection transConn)
    {
        String sourceMethod = "process";

        // A null document is returned as null without touching the database.
        if ( null == vcDoc )
        {
            return null;
        }

	// variable declaration
  Vector msgVec = new Vector();
  // Captured before log runs so the failure path below can set the state to Failed on the same
  // DocumentState object.
  DocumentState docState = vcDoc.getState();
  Message msg = null;
	
  Connection cn = transConn;	
	try
	{
	    // log may throw after partly filling msgVec; on success it has also set asMsgLog, which
	    // the MDN generation below depends on.
	    vcDoc = log(vcDoc, msgVec, cn);	
	    
	    String isMDNRequested = vcDoc.getValue("MDNRequiredFlag");
	    boolean generated = false;
	    // MDNRequiredFlag is written by log from the parsed MDN request; a missing flag, or any
	    // value other than true in any case, skips MDN generation entirely.
	    if ( "true".equalsIgnoreCase(isMDNRequested) ) {
	    	// asMsgLog is null when log returned before writing to the database, for example for
	    	// an empty synchronous response; then generated stays false and the 240040 message is
	    	// recorded.
	    	if (asMsgLog != null) { //MDN
	    		ASMDNUtil asMDNUtil = new ASMDNUtil(asMsgLog, vcDoc);
	    		generated = asMDNUtil.generateMDN();
	    		m_logger.debug(sourceClass, sourceMethod, "MDN Generated = "+generated);
	    	}
	    	if (generated == false) {
	    		// report that the MDN generation failed
	    		Message newMessage = new Message("240040", "In Process", "Error");
	    		msgVec.add(newMessage);
	    	}
	    }
		asMsgLog = null;
	      } 
	    catch (Exception e) {

	    // Defaults for any failure are event 412 with fault type 3; the two MDN exceptions thrown
	    // by log are mapped below to 416 and 422 with fault type 1.
	    String evcd = "412";
			String faultType="3";
			String args=null;

			// A BcgException supplies its own argument string for the event; any other exception
			// contributes its toString text.
			if (e instanceof BcgException) {
			    BcgException be = ((BcgException)e);
			    args = be.getArgs();
			} else {
			    args = e.toString();
			}

			if (e instanceof ASMdnDigestException) {
				evcd = "416";
				faultType="1";
			} else if (e instanceof ASMdnNotFoundException) {
				evcd = "422";
				faultType="1";
			}
			msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd), "Failed", thisClassName, args, faultType, e);
		msgVec.add(msg);

     // Writes a failure record keyed by the initial AS message id and the initiating partner, so
     // the failure shows in the AS state data even though log did not finish.
     ASStateLog asStateLog = new ASStateLog(m_retryWait);
        asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
      	asStateLog.initBusId = vcDoc.getValue("PackageInitPartnerBusinessId");
      	asStateLog.errorReasonTxt = new String("Unpackaging failed:" + e.toString());
		
	    asStateLog.updatePgrmName = ASLogging.class.getName();
		asStateLog.restartFlg = vcDoc.isRestarted() ? 1 : 0;

		try
		{	

			// If this write also fails, a second 412 event with resource 240020 is added, so the
			// document can carry two failure events.
			asStateLog.log(cn);

		}catch (Exception e2)
				{
		m_logger.error(sourceClass, sourceMethod,
			       "Exception: Unable to update AS state"+ DebugMgr.getStackTrace( e2) );	
			BcgException be2 = new BcgException("AS state log failed: " + e2.toString(), 
				null, null, "240020");

			msg = Util.logError(vcDoc, EventUtil.genEventCd("412"), "Failed",
				thisClassName, be2.getArgs(), "3", be2);
			
			msgVec.add(msg);
				}

		// Returning here still runs the finally block, which attaches msgVec to the document and
		// clears the temp object and asMsgLog.
		docState.setCurrentState("Failed");
	    
		m_logger.error(sourceClass, sourceMethod,
		   "Exception: " + DebugMgr.getStackTrace(e) );
				
		return vcDoc;
	    } finally {
			// Make sure the messages are added into vcDoc
			vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
			// Remove the object from the TempObject Hashtable.  This was put into
			// the Hashtable so we could pass it to logging.
			vcDoc.setTempObject(ASDOCOBJ, null);
			// Cleared on every exit so a later document processed by this instance never sees this
			// document's log object.
			asMsgLog = null;
	    }

	    return vcDoc;
    } // end process()

    /**
     * Gives the MDN a disposition error text when an earlier step stored an exception without one;
     * an existing error string is left as is, and nothing is set when there is no exception.
     */
    private void setDispositionInfoForNegativeMDN(ASDocBase asDoc)
    {
			String sourceMethod = "setDispositionInfoForNegativeMDN";
			String errorString = asDoc.m_errorString;
			if(errorString==null){
				if(asDoc.m_exception!=null){
					m_logger.debug(sourceClass, sourceMethod,"Exception is not null and setting error string for -ve MDN");
					asDoc.m_errorString="processed/Error: unexpected-processing-error";
				}
			}
	}
	/**
	 * Shared per instance between log, which creates it, and process, which passes it to ASMDNUtil
	 * and resets it to null.
	 */
	private ASMsgDBLog asMsgLog = null;
	
	/**
	 * Saves the AS message or MDN state into the database and validates it.
	 */
	private BusinessDocument log(BusinessDocument vcDoc, Vector msgVec, Connection cn)
		throws Exception 
	{
		// Returns the same document after updating its state and values; any exception propagates
		// to process, which records it. The temp object is taken first, security checks set
		// errors, the headers are built, the row is written, and only then do sequence validation,
		// MIC checks and cleanup run.
		String sourceMethod = "log";
		DocumentState docState = vcDoc.getState();
		Message msg = null;
		// Stays Sent unless a recorded exception changes it to Failed; it becomes the document
		// state for received MDNs and for AS messages that carry an error.
		String nextDocState = "Sent"; //for MDN
		boolean isFromSponsor = false;
		// Any value of this header, even an empty one, marks the document as produced by this
		// system, so the sponsor is the sender.
		String bcgGenerated=vcDoc.getValue("x-VC-bcg-generated");	
    	if(bcgGenerated!=null){
    		m_logger.debug(sourceClass, sourceMethod,"From partner is sponsor");
			isFromSponsor=true;
		}else{
			m_logger.debug(sourceClass, sourceMethod,"To partner is sponsor");
			isFromSponsor=false;
		}	
		// Boolean.valueOf gives false for a missing or non-true value, so only SyncResponse=true
		// in any case triggers the empty-content check.
		boolean isSyncASResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
		// An empty synchronous response has nothing to log
		if (isSyncASResp) {
			File contentFile = vcDoc.getLocation();
			// A missing file also reports length 0; returning here skips any database write and
			// leaves asMsgLog null, so process will not build an MDN.
			if(contentFile.length() == 0){
				return vcDoc;	
			}
		}
		ASDocBase asDoc = (ASDocBase)vcDoc.getTempObject(ASDOCOBJ);
		if (asDoc == null){
			m_logger.debug(sourceClass, sourceMethod,
				       "Received ASDocTemp object from unpackaging step is null. MDN will not be generated");
			// Thrown to process, which records event 412 and marks the document Failed.
			throw new BcgException( null, "AS logging exception. MDN will not be generated." , null, null);
		}
			
		m_logger.debug(sourceClass, sourceMethod,
			       "Before.Received temp ASDoc object from MimeParsing/Unpackaging steps = " + asDoc);
		// Cleared at once so the object is not carried further; process clears the key again in
		// its finally block for the early-return and failure paths.
		vcDoc.setTempObject(ASDOCOBJ, null);
		m_logger.debug(sourceClass, sourceMethod,
			       "After Received temp ASDoc object from MimeParsing/Unpackaging steps = " + asDoc);


		setDispositionInfoForNegativeMDN(asDoc);
		// Keeps errors found by earlier steps for the disposition text; the field is then cleared
		// so that a non-null m_errorString later means an error found in this method.
		String dispositionInfoForMDN = asDoc.m_errorString;

		// Clear the m_errorString since we check it for failure later
		asDoc.m_errorString = null;
		// doc types 7 and 8 are MDN and signed MDN
		boolean isMdn = (asDoc.m_asDocType == 7) ||
			(asDoc.m_asDocType == 8);
		
		// For AS inbound document we need to validate that whether 
		// the sign or encryption is expected or not
			
		if(!isMdn){ //AS message
			// Loads agreement flags and counters before the checks; the signature is checked
			// first, so a document that is both unsigned and unencrypted gets only the not-signed
			// error with resource 240005.
			getTpaValues(vcDoc);
			// Types 2, 4, 5 and 6 count as signed and 3, 4 and 6 as encrypted; for example type 3
			// fails a signature requirement but passes an encryption one.
			if (m_signed == true &&  isDocSigned(asDoc.m_asDocType) == false ) {
				ASDocInsufficientSecurityError ae = 
					new ASDocInsufficientSecurityError("AS message not signed", null, null, "240005");
				// This disposition text feeds the MDN, and the exception is mapped further down to
				// event 424 for ASDocInsufficientSecurityError.
				asDoc.m_errorString = ae.getDispositionType() + ae.getDispositionText() + ", not signed";
				asDoc.m_exception = ae;		
			} else if (m_encrypted ==true && isDocEncrypted(asDoc.m_asDocType)==false) {
				ASDocInsufficientSecurityError ae = 
					new ASDocInsufficientSecurityError("AS message not encrypted", null, null, "240006");
				asDoc.m_errorString = ae.getDispositionType() + ae.getDispositionText() + ", not encrypted";
				asDoc.m_exception = ae;
			}
		} else if (isMdn && !isFromSponsor && asDoc.m_asDocType == 7){
			boolean expectedSignedMDN = this.getBooleanValue(vcDoc, "ASMDNSigned");
			if (expectedSignedMDN) {
				boolean gotSignedMDN = asDoc.m_isMdnSigned;
				if (!gotSignedMDN) {
					msg = Util.logError(vcDoc, EventUtil.genEventCd("425"), "In Process",
							thisClassName, null, "1");
					msgVec.add(msg);
				}
			}
		}

		// Now that is is all set up, log the message 
		StateHdrData stHdrData = new StateHdrData();
		ASHdrData asHdrData = new ASHdrData();
		ASDetData asDetData = new ASDetData();

		stHdrData.setWorkType( "AS" );
		stHdrData.setAutoPopulateTPA(false);								
		stHdrData.setUpdateProgramName( ASLogging.class.getName() );
		stHdrData.setRestart(vcDoc.isRestarted());

		// copy CPA values to state
		stHdrData.setMaxRetryCnt(m_maxRetryCount);
		stHdrData.setTimeToAck( m_timeToAck);


		// Status 3 for anything the sponsor sends, 0 for an MDN received from a partner and 1 for
		// an AS message received from a partner.
		if(isFromSponsor)
			stHdrData.setStateStatusCode(3);   // sponsor can be sender or receiver
		else
			if(isMdn) 
				stHdrData.setStateStatusCode(0);
			else
				stHdrData.setStateStatusCode(1);
						

		String chnlIdStr = vcDoc.getValue( "ChannelId" );
		if ( null != chnlIdStr )
		{
			// A non-numeric ChannelId throws NumberFormatException, which fails the document
			// through the generic 412 handling in process.
			stHdrData.setChannelId( Integer.parseInt( chnlIdStr ) );
		}
		
		stHdrData.setDebug(vcDoc.isRestarted()? 1:0 );

		String destinationId = (vcDoc.getValue("DestinationType"));
		if(destinationId !=null)
		{
			stHdrData.setDestName(destinationId);
		}

		// Now set up detail
		if (asDoc.m_as2Version != null) {
			// The AS2 version wins when both are present; the packaging name is built from the
			// numeric version, so m_asVersion 2 gives AS2.
			asDetData.m_packagingVersion = asDoc.m_as2Version;
		} else if (asDoc.m_as3Version != null) {
				asDetData.m_packagingVersion = asDoc.m_as3Version;
			}

		asDetData.m_packagingName = "AS" + asDoc.m_asVersion;
		asDetData.m_frBusinessId = asDoc.m_asFrom;
		asDetData.m_toBusinessId = asDoc.m_asTo;
		asDetData.m_messageId = asDoc.m_messageId;
		asDetData.m_inboundVuid=vcDoc.getVUID();
		
		// MDN path: the row is keyed to the original message id so the state data can match the
		// receipt with the message it acknowledges.
		if (isMdn) {
			if(isFromSponsor) { // outgoing MDN
				stHdrData.setExpectAck(false);
				stHdrData.setAckRcv(false);			
				stHdrData.setAckSent(true);
				// An outgoing MDN is marked as an acknowledgement sent and moved to state AS2.
				stHdrData.setCurrentState("AS2");
			}else{ // from partner received MDN 
				stHdrData.setExpectAck(false);
				stHdrData.setAckRcv(true);				
				stHdrData.setAckSent(false);
			}
			 	   		       		   
			stHdrData.setProcInstanceId(asDoc.m_originalMessageId);
			// The initiating and sending partner are both set to the MDN's recipient (asTo), who
			// sent the original message, and the receiving partner to the MDN's sender.
			stHdrData.setInitBusId(asDoc.m_asTo);
			stHdrData.setFrBusId(asDoc.m_asTo);
			stHdrData.setToBusId(asDoc.m_asFrom);
			// The MIC carried in the MDN is stored here and later compared with the original
			// message's digest.
			asDetData.m_msgDigest = asDoc.m_mic;
			asHdrData.m_isMdnRequired = true;
			asHdrData.m_isMdnAsync = false;
			if(asDoc.m_asDocType == 8)
				asHdrData.m_isMdnSigned = true;
			asDetData.m_disposition = asDoc.m_disposition;
			if(asDoc.m_errorString!=null){
				Exception e = asDoc.m_exception;
				if (e != null) {
					String evcd = "409";
					nextDocState = "Failed"; 
					String args=null;
					if (e instanceof BcgException) {
					    BcgException be = ((BcgException)e);
					    args = be.getArgs();
					} else {
					    args = e.toString();
					}
	
					if (e instanceof ASDocAuthenticationWarning) {
						evcd = "411";
					} else if (e instanceof ASDocAuthenticationError) {
						evcd = "411";
					}			
					msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd), nextDocState, thisClassName, args, "1", e);
				  	msgVec.add(msg);		 		
		 		}
		 	}
	  	   		
	  	} else { //AS message

			// AS message path: the message's own id and partners key the row, with the sender as
			// initiator.
			stHdrData.setProcInstanceId(asDoc.m_messageId);
			stHdrData.setInitBusId(asDoc.m_asFrom);
			stHdrData.setFrBusId(asDoc.m_asFrom);
			stHdrData.setToBusId(asDoc.m_asTo);				

			// check if MDN is required
			try {
				// processMdnRequest sets m_isMdnRequested, and the flag written from it is what
				// process uses to decide on MDN generation; if it throws, the flag is not written
				// and the error becomes this document's disposition.
				asDoc.processMdnRequest(vcDoc);
				vcDoc.setValue("MDNRequiredFlag",  asDoc.m_isMdnRequested ? "true":"false");
			} catch (ASDocException ae ) {
				m_logger.error(sourceClass, sourceMethod,
					       "Exception: " + DebugMgr.getStackTrace(ae) );
					       
				asDoc.m_errorString = ae.getDispositionType() + ae.getDispositionText();
				asDoc.m_exception = ae;
			}

			// A MIC algorithm requested for the MDN overrides the algorithm used to build the
			// digest.
			if(asDoc.m_mdnMicAlg!=null){				
				asDoc.m_digestAlgorithm=asDoc.m_mdnMicAlg;
				m_logger.debug(sourceClass, sourceMethod,"m_digestAlgorithm ="+asDoc.m_mdnMicAlg);
			}

			// When the document failed but an MDN must still be sent, that MDN is forced unsigned
			// with no MIC algorithm, which also stops the digest from being generated below.
			boolean processNegativeMDN = "true".equals(vcDoc.getValue("Document Failed but Process MDN")) ? true : false;

			if(processNegativeMDN && asDoc.m_digestedData!=null){
				asDoc.m_isMdnSigned=false;
				asDoc.m_mdnMicAlg=null;
			}

			try{
				// A digest is calculated only when none exists yet and there is digested data for
				// a requested signed MDN; setProperDigestAlgorithm picks from the disposition
				// options, then the content type, then sha1.
				if(asDoc.m_mic==null){
					if( asDoc.m_digestedData!=null && asDoc.m_isMdnSigned && asDoc.m_isMdnRequested){
						m_logger.debug(sourceClass, sourceMethod,"before set asDoc.m_digestAlgorithm");
						setProperDigestAlgorithm(asDoc);
						if(asDoc.m_digestAlgorithm!=null){
							m_logger.debug(sourceClass, sourceMethod,"m_digestAlgorithm before calculating digest="+asDoc.m_digestAlgorithm);
							asDoc.generateDigest(asDoc.m_digestAlgorithm);
						}else{
							m_logger.debug(sourceClass, sourceMethod,"after set: asDoc.m_digestAlgorithm is null");
						}
					}else{
						m_logger.debug(sourceClass, sourceMethod,"m_digestContent or m_digestContentIs is null");
					}
					
				}
			}catch (ASDocException ae ) {
					// A digest failure is recorded as the disposition error instead of being
					// thrown, so the row is still written and a negative MDN can follow.
					m_logger.error(sourceClass, sourceMethod,
						       "Exception: " + DebugMgr.getStackTrace(ae) );
						       
					asDoc.m_errorString = ae.getDispositionType() + ae.getDispositionText();
					asDoc.m_exception = ae;
				}
			// Both branches set the same flags: an acknowledgement is expected exactly when an MDN
			// was requested, and none is marked received or sent yet.
			if (isFromSponsor) {
				stHdrData.setExpectAck( asDoc.m_isMdnRequested );		   		       	
				stHdrData.setAckRcv(false);
				stHdrData.setAckSent(false);
			} 
			else { 	  			       
			   	stHdrData.setExpectAck( asDoc.m_isMdnRequested );		   		       	
				stHdrData.setAckRcv(false);
				stHdrData.setAckSent(false);			
			}
	
			asHdrData.m_isMdnRequired = asDoc.m_isMdnRequested;
			asHdrData.m_isMdnSigned = asDoc.m_isMdnSigned;
			asHdrData.m_isMdnAsync = asDoc.m_isMdnAsync;
			asHdrData.m_mdnSigAlgorithm = asDoc.m_mdnMicAlg;
			asHdrData.m_isCompressed = asDoc.m_isCompressed;
	
			// For AS2 with synchronous MDN the response servlet URL is required
			if (asDoc.m_asVersion == 2 && asHdrData.m_isMdnRequired &&
				(!asHdrData.m_isMdnAsync )) {
				// A synchronous AS2 MDN needs a response URL; ResponseURL is tried first, then the
				// servlet URL value, and if neither is set the document fails with resource
				// 240021.
				String responseUrl = vcDoc.getValue("ResponseURL");
				if (responseUrl == null) {
					responseUrl = vcDoc.getValue("Response servlet URL for MDN");
				}
	
				if (responseUrl == null) {
					throw new BcgException( "Response servlet URL is not set for synchronous MDN", null, null, "240021");
				}
	
				asDetData.m_reponseServletUrl = responseUrl;	
			}
	
			// For AS2 use the receipt delivery option as the target, if given
			if (asDoc.m_asVersion == 2 && asDoc.m_receiptDeliveryOption != null )
			 {
				asDetData.m_targetUri = asDoc.m_receiptDeliveryOption;
			}
	
			if (asDoc.m_asVersion == 1 && asDoc.m_dispositionNotificationTo != null)
			{
				asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;
			}
	
			if (asDoc.m_asVersion == 3 && asDoc.m_dispositionNotificationTo != null)
			{
				asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;
			}
					
			asDetData.m_msgDigest = asDoc.m_mic;

			// The disposition always starts with this automatic-action prefix; for example a
			// decryption error appends its disposition type and text to it and is reported as
			// event 417.
			asDetData.m_disposition = "automatic-action/MDN-sent-automatically; ";

			if(asDoc.m_errorString!=null){
				asDetData.m_disposition = asDetData.m_disposition+ asDoc.m_errorString;
				Exception e = asDoc.m_exception;
				// The exception class picks the event: 411 authentication, 417 decryption, 418
				// integrity check, 421 unexpected processing, 419 unsupported format, 420
				// unsupported MIC algorithm and 424 insufficient security, with 409 for anything
				// else.
				if (e != null) {
					String evcd = "409";
					nextDocState = "Failed";
				        String args=null;
					if (e instanceof BcgException) {
				        	BcgException be = ((BcgException)e);
						args = be.getArgs();
				        } else {
						args = e.toString();
				        }
	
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
					msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd), nextDocState, thisClassName, args, "1", e);
				  	msgVec.add(msg);
				}		  		 		 		  		 		 			 		 		 		 		  	  		
				// Applied even when no exception is attached, in which case nextDocState still
				// holds Sent.
				docState.setCurrentState(nextDocState);
			} else {					
				// Without a new error, errors recorded by earlier steps come first; otherwise the
				// disposition ends with processed, or with unexpected-processing-error if the
				// document is already Failed.
				if (dispositionInfoForMDN != null) {
					asDetData.m_disposition += dispositionInfoForMDN;
				} else
				if (!docState.getCurrentState().equalsIgnoreCase("Failed")) {
					asDetData.m_disposition += "processed";
				} else {
					asDetData.m_disposition += "unexpected-processing-error";
				}
			}
		} // end if this was not an MDN
	
		// Now set up the message
		asMsgLog = new ASMsgDBLog( m_retryWait );
		asMsgLog.setStateHdrData( stHdrData );
		asMsgLog.setASHdrData( asHdrData );
		asMsgLog.setASDetData( asDetData );

		// Finally save this to the db  
        int returnCode = 0;
		// The return code drives the retry below, where code 4 is handled as a database lock
		// timeout.
		returnCode = asMsgLog.log(cn);
		m_logger.debug(sourceClass, sourceMethod, "Return value is: "+ returnCode+"isMdn value is:"+isMdn);
		// Only MDN writes are retried: each attempt follows a 10 second sleep, and the loop
		// continues for as long as log keeps returning 4; an interrupted sleep is logged and the
		// write is retried at once.
		if(isMdn)
		{
			// retry the db update while it reports a lock timeout
			int retryCount = 0;
            int lockTimeOutReturnCode = 4;
            int sleepOnTimeOut = 10000;
            while(returnCode == lockTimeOutReturnCode)	
            {	retryCount++;	
            m_logger.debug(sourceClass, sourceMethod, "Attempting to retry db update for " + retryCount +" time.");
            try{
            
                    Thread.currentThread().sleep(sleepOnTimeOut); 
                    m_logger.debug(sourceClass, sourceMethod,"Waking after sleep in locktimeout"+retryCount);
            }catch (InterruptedException e)
            {
                    m_logger.error(sourceClass,sourceMethod,"Sleep interupted due to:"+e.getMessage());
                     e.printStackTrace();	
             }  // end catch InterruptedException   
                
            returnCode =  asMsgLog.log(cn);                 
            m_logger.debug(sourceClass, sourceMethod, 
                    "Return value after retry is:"+returnCode);

    }     //end while(returnCode == lockTimeOutReturnCode)  
		}
		// The state data comes from the write just made; a received MDN with no matching original
		// message fails with ASMdnNotFoundException, which process maps to event 422.
		ASStateData stateData = asMsgLog.getStateData();
		if (stateData == null && isMdn && !isFromSponsor) {
			m_logger.error(sourceClass, sourceMethod, 
				       "The orginal AS document not found for this MDN");
			throw new ASMdnNotFoundException("The orginal AS document not found for this MDN", null, null, "240023");
		}
		// The current state, retry counts, sent status and insert-or-update result feed the
		// sequence rules applied with the handler shared by every document of this instance.
		ASSequenceData seqData = new ASSequenceData(stateData.m_currentState, stateData.m_maxRetryCnt, stateData.m_retryCnt, stateData.m_messageSentStatus, stateData.m_insertOrUpdate, isMdn, isFromSponsor);
		ASSequence.validate(seqData, m_asSeqHandler, isFromSponsor, isMdn);
		Vector seqValidationMsgs = null;

		// Further sequence validation runs only if no collected message has final state Failed;
		// otherwise the document is failed without it and seqValidationMsgs stays null.
		if (!isDocumnetFailedMsgGenerated(msgVec)) {

			ASValidation asValidation = new ASValidation(vcDoc, seqData, cn, m_retryWait);
			seqValidationMsgs = asValidation.handleSeqValidation();
			// A duplicate keeps its processed status, but its disposition is replaced with the
			// duplicate-document warning.
			if (asValidation.isDuplicate()) {
				asDetData.m_disposition = "automatic-action/MDN-sent-automatically; processed/Warning: duplicate-document";
			}
			if (seqValidationMsgs.size() != 0) {
				msgVec.addAll(seqValidationMsgs); //put new seq validation msgs to vcDoc
			}
		} else {
			//Set AS state to Failed.
			vcDoc.getState().setCurrentState("Failed");	
		}

			m_logger.debug(sourceClass, sourceMethod, "VC DOC FAILED_PROCESS_MDN value +"+vcDoc.getValue("Document Failed but Process MDN"));
			// When the document failed but must still send an MDN, an AS message is marked Failed
			// and returned here, so the end-to-end checks and temp file cleanup below do not run
			// for it.
			if("true".equals(vcDoc.getValue("Document Failed but Process MDN")) && isMdn ==false){
				m_logger.debug(sourceClass, sourceMethod, "VC DOC value+", asDoc.m_exception);
				vcDoc.getState().setCurrentState("Failed");
				m_logger.debug(sourceClass, sourceMethod, "source exception +", asDoc.m_exception);
				return vcDoc;
			}

		// ReportSyncStatus is set to false for each AS message received from a partner.
		if (isMdn==false && isFromSponsor==false) {
			vcDoc.setValue("ReportSyncStatus", "false");
		}
		
		// Error handling for end to end
		if(isMdn && !isFromSponsor)
		{
 			if (asDetData.m_msgDigest != null)
			{	
				if (stateData != null) {
					if (ASUtil.micEquiv(asDetData.m_msgDigest, stateData.m_messageDigest)) {
						m_logger.info(sourceClass, sourceMethod, "MDN MIC (digest) matches with that of the original message");
					} else if ((!isNegativeMDN(asDoc))
							&& asDoc.m_asDocType == 8){
						m_logger.error(sourceClass, sourceMethod,
							       "Nonrepudiation failed. Expected:" + stateData.m_messageDigest + " got:" + asDetData.m_msgDigest);
						throw new ASMdnDigestException
							("Nonrepudiation failed. Expected:" + stateData.m_messageDigest
							 + " got:" + asDetData.m_msgDigest, stateData.m_messageDigest + "|" + asDetData.m_msgDigest, null, "240022");
					}
				} else {
					m_logger.error(sourceClass, sourceMethod, 
						       "The orginal AS document not found for this MDN");
					throw new ASMdnNotFoundException("The orginal AS document not found for this MDN", null, null, "240023");
				}
			} else if (asDoc.m_isMdnRequested && asDoc.m_isMdnSigned) {
				throw new ASMdnDigestException
					("Signed MDN must include 'Received-content-MIC', but not found; "
					 + "Nonrepudiation failed", null, null, "240024");
			}					              
	
			String currentState = vcDoc.getState().getCurrentState();
			// Sequence error 230012 or an already failed document turns the MDN's final state into
			// Failed; otherwise nextDocState, normally Sent, is applied.
			if (currentState.equals("Failed") || isSeqValidationErrorOccured(seqValidationMsgs)) {
				nextDocState = "Failed";
			} 
			docState.setCurrentState(nextDocState);
	
		} else if (isMdn && isFromSponsor) 
		{ // message is actually an outgoing MDN
			// no workflow for the outgoing MDN
			vcDoc.setValue("WorkFlowDefinition", "NoWorkFlow");
			vcDoc.setValue("OutboundURI", ASUtil.addMailTo( asDoc.m_recipientAddress) );
		} 


		seqValidationMsgs = null;
		// Clear the digest temp file after the processing is completed;
		// the digest file may be a different file than the data file
		addDigestFileForDeletion(asDoc);
		deleteTempFile(vcDoc, asDoc);

		asDoc = null;
    
		return vcDoc;
	} // end log()

	private void deleteTempFile(BusinessDocument vcDoc, ASDocBase asDoc)
			throws InterruptedException {
		String sourceMethod = "deleteTempFile";
		m_logger.entry(sourceClass, sourceMethod, null);
                // Called from log after addDigestFileForDeletion, so a digest file queued there is
                // already registered when clearTempFiles runs.
                asDoc.cleanData();
		asDoc.clearTempFiles(vcDoc);
		m_logger.exit(sourceClass, sourceMethod, null);
	}

	private boolean isSeqValidationErrorOccured(Vector seqValidationMsgs) {
		String sourceMethod = "isSeqValidationErrorOccured";
		// Looks for message code 230012 among the sequence validation messages; a null vector, as
		// when validation was skipped, counts as no error.
		if (seqValidationMsgs != null) {
			for (int i=0;i<seqValidationMsgs.size();i++) {
				Message msg = (Message)seqValidationMsgs.get(i);
				String messagecode = msg.getMessageCode();
				m_logger.debug(sourceClass, sourceMethod, "Message code =" + messagecode);
				if (messagecode.equalsIgnoreCase("230012")) {
					m_logger.debug(sourceClass, sourceMethod, "Sequence validation error. Reset the MDN state to failed");
					return true;
				}
			}
		}
		m_logger.debug(sourceClass, sourceMethod, "No sequence validation error");
		return false;
	}

	private boolean isDocumnetFailedMsgGenerated(Vector msgs) {
		String sourceMethod = "isDocumnetFailedMsgGenerated";
		// True as soon as any collected message has final state Failed in any case; for example an
		// insufficient security event raised earlier in log stops further sequence validation.
		if (msgs != null) {
			for (int i=0;i<msgs.size();i++) {
				Message msg = (Message)msgs.get(i);
				String messagecode = msg.getMessageCode();
				m_logger.debug(sourceClass, sourceMethod, "Message code =" + messagecode);
				m_logger.debug(sourceClass, sourceMethod, "msg.getFinalState() =" + msg.getFinalState());
				
				if (msg.getFinalState().equalsIgnoreCase("Failed")) {
					m_logger.debug(sourceClass, sourceMethod, "Document has failed event so stop processing");
					return true;
				}
			}
		}
		m_logger.debug(sourceClass, sourceMethod, "Proceed for processing");
		return false;
	}

	private boolean isNegativeMDN(ASDocBase asDoc) {
		String sourceMethod = "isNegativeMDN";
		m_logger.debug(sourceClass, sourceMethod, "Entered");
		String disposition = asDoc.m_disposition;
		// Negative only when the disposition contains processed/Error: at a position after its
		// first character; a null disposition counts as not negative.
		if (disposition != null) {
			int startIndexForErrorString = disposition.indexOf("processed/Error: "); 
			if (startIndexForErrorString > 0) {
				m_logger.debug(sourceClass, sourceMethod, "returning true");
				return true;
			} else 	{
				m_logger.debug(sourceClass, sourceMethod, "returning false");
				return false;
			}		
		} else {
			m_logger.debug(sourceClass, sourceMethod, "disposition null , returning false");
			return false;
		}
	}

	private void setDigestContentForSignedMDN(ASDocBase asDoc)
			throws Exception {
		String sourceMethod = "setDigestContentForSignedMDN";
		m_logger.debug(sourceClass, sourceMethod, "Entered");

		if (asDoc.m_asDocType == 1 && asDoc.m_isMdnSigned 
				&& asDoc.m_isMdnRequested && !asDoc.m_isCompressed )
		{
			asDoc.m_digestedData = asDoc.m_data;
		}
}

	private byte[] convertToByte(InputStream inputs ) throws Exception
	{
		String sourceMethod = "convertToByte";
		byte[] messageContent = null;
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream( 1024 );
			byte[] data = new byte[inputs.available()];		
			int numRead = 0;
			while ((numRead = inputs.read(data)) > 0) 
			{
				baos.write(data, 0, numRead);
			} 
			messageContent = baos.toByteArray();
		}
		catch (Exception exp)
		{
			m_logger.error(sourceClass, sourceMethod, "Failed to convert stream to byte "+exp.getMessage());
			throw new Exception(exp.getMessage());
		}
		finally
		{
			try
			{
				if(baos != null)
				{
					baos.close();
					baos = null;
				}
			}
			catch (Exception expn)
			{
				m_logger.info(sourceClass,sourceMethod,"Unable to close the bytearray stream in convertToByte method");
			}
		}
		return messageContent;
	}

 	 	/**
 	 	 * Reads agreement values from FR-prefixed document values; unparseable counters keep their
 	 	 * current values, and missing signed or encrypted flags become false through
 	 	 * getBooleanValue.
 	 	 */
 	 	protected void getTpaValues( BusinessDocument vcDoc )
 	{
 		// retrieve signed
 		m_signed = getBooleanValue(vcDoc, "ASSigned");
 	   	  		               
 		m_encrypted = getBooleanValue(vcDoc, "ASEncrypted");

 		// retrieve digest algorithm
		String val = vcDoc.getValue("FRASMessageDigestAlgorithm");
		if (val != null) {
		m_digestAlg = val;
		}

		// retrieve retry count
		val = vcDoc.getValue("FRRetryCount");
		if (val != null) {
		try {
	    		m_maxRetryCount = Integer.parseInt( val );
		} catch (Exception e) {
		}
		}

		// retrieve time to acknowledge
		val = vcDoc.getValue("FRTimeToAcknowledge");
		if (val != null) {
		try {
	    		m_timeToAck = Integer.parseInt( val );
		} catch (Exception e) {
		}
		}
	}
	
	// CPA value will be "N" as No
	// or "Y", as Yes
	protected boolean getBooleanValue(BusinessDocument vcDoc, String attribute) 
	{
		// Only Y or N in any case are recognised; the name is prefixed with FR, so ASSigned reads
		// FRASSigned, and any other or missing value gives false.
		boolean result = false;
		String val = vcDoc.getValue("FR" + attribute);
		if (val != null)
		{
			if (val.equalsIgnoreCase("N")) {
	    			result = false;
			} else if (val.equalsIgnoreCase("Y")) {
	    			result = true;
			}
		}

    return result;
	}
	protected boolean isDocSigned(int docType) {
		// Types 2, 4, 5 and 6 count as signed; all others, including the MDN types 7 and 8, do
		// not.
		boolean signed = false;
		if (docType == 2
	   		|| docType == 5
		    	|| docType == 6
		    	|| docType == 4) {
	    		signed = true;
		}
		return signed;
	}
	
	protected boolean isDocEncrypted(int docType) {
		// Types 3, 4 and 6 count as encrypted, so types 4 and 6 satisfy both the signature and
		// encryption checks.
		boolean encrypted = false;
    		if (docType == 3
		 	|| docType == 6
		    	|| docType == 4) {
	    		encrypted = true;
		}
		return encrypted;
	}

	protected String getContentType(BusinessDocument vcDoc, byte[] content ) {
		// The document's FromProtocolName value and the content bytes are passed to ASUtil to pick
		// the content type.
		String fromProtocolName =
			vcDoc.getValue("FromProtocolName");
		return ASUtil.getContentType(fromProtocolName, content);
	}

	private class ASMdnDigestException extends BcgException {
		/**
		 * Thrown for a MIC mismatch or a missing MIC on a received MDN; process maps it to event
		 * 416 with fault type 1.
		 */
		public ASMdnDigestException(String s, String args, String eventCode, String resourceId) {
			super(s, args, eventCode, resourceId);
		}
	}
	private class ASMdnNotFoundException extends BcgException {
		/**
		 * Thrown when no original message matches a received MDN; process maps it to event 422
		 * with fault type 1.
		 */
		public ASMdnNotFoundException(String s, String args, String eventCode, String resourceId) {
			super(s, args, eventCode, resourceId);
		}
	}



    /**
     * Main for the process.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) 
	throws Exception
    {
        String sourceMethod = "main";

        // Constructs one instance, which reads the retry wait property, then stops the security
        // manager polling before returning.
        try {
	    	new ASLogging();
        } catch (Exception e) {
	    	m_logger.error(sourceClass, sourceMethod,
		       	"Exception: " + DebugMgr.getStackTrace( e ) );
        }

        m_logger.debug(sourceClass, sourceMethod,
		   "Stopping Thread");	
        WBICSecurityManager.getInstance().stopPolling();

    } // end main()

	/**
	 * Processes the document using the DB connection from the context.
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		// The context entry DBConnection supplies the connection, which is passed through to the
		// main process method.
		Connection connection = (Connection)context.getContext("DBConnection");
		return this.process((BusinessDocument)bDoc,connection);
	
	}
	private void setProperDigestAlgorithm(ASDocBase asDoc) {
		
		String sourceMethod="setProperDigestAlgorithm";
		m_logger.debug(sourceClass, sourceMethod, "Starting setProperDigestAlgorithm");
		 // Always leaves an algorithm set: the disposition options are tried first, then micalg in
		 // the content type, then sha1.
		 String algo = getDigestAlgoFromDisplosition(asDoc);
		 if(algo!=null){
		 	asDoc.m_digestAlgorithm=algo;
		 	m_logger.debug(sourceClass, sourceMethod,"m_digestAlgorithm is ="+algo);	
		 	return;
		 }
		 algo = getDigestAlgoFromContentTypeHeader(asDoc);
		 if(algo!=null){
		 	asDoc.m_digestAlgorithm=algo;
		 	m_logger.debug(sourceClass, sourceMethod,"from content headers: m_digestAlgorithm is ="+algo);
		 	return;
		 }
		 m_logger.debug(sourceClass, sourceMethod,"m_digestAlgorithm is null and setting to default sha1");
		 asDoc.m_digestAlgorithm="sha1";	
		
	}

	/**
	 * Reads the micalg parameter from the content type header.
	 */
	private String getDigestAlgoFromContentTypeHeader(ASDocBase asDoc) {
		String sourceMethod = "getDigestAlgoFromContentTypeHeader";
		String contentType = asDoc.m_contentType;
		if(contentType==null || contentType.trim().length()<=0)
			return null;
		m_logger.debug(sourceClass, sourceMethod,"contentType = "+ contentType);
		// The search ignores case; the value is read from just after micalg= up to the next
		// semicolon, so multipart/signed; micalg=sha1; protocol=x gives sha1, while a micalg that
		// is the last parameter gives null.
		int index=contentType.toLowerCase().indexOf("micalg");
		if(index==-1){
			m_logger.debug(sourceClass, sourceMethod,"contentType does not have micalg");
			return null;
		}
		int index2=contentType.toLowerCase().indexOf(";", index);
		if(index2==-1)
			return null;
		return contentType.substring(index + "micalg=".length(), index2);
	}

	/**
	 * Reads the requested MIC algorithm from the disposition notification options.
	 */
	private String getDigestAlgoFromDisplosition(ASDocBase asDoc) {
		String sourceMethod = "getDigestAlgoFromDisplosition";
		m_logger.debug(sourceClass, sourceMethod,"Starting method getDigestAlgoFromDisplosition");
		String algo = null;
		if(asDoc.m_dispositionNotificationOptions!=null){
			m_logger.debug(sourceClass, sourceMethod,"m_dispositionNotificationOptions != null");
			// The option name is matched case-sensitively, while the algorithm names after it are
			// matched ignoring case.
			int mdnindex=asDoc.m_dispositionNotificationOptions.indexOf("signed-receipt-micalg");
			if(mdnindex==-1){
				m_logger.debug(sourceClass, sourceMethod,"mdnindex == -1");
			}else{
				m_logger.debug(sourceClass, sourceMethod,"mdnindex = "+mdnindex); 
				String micalAlgonames = asDoc.m_dispositionNotificationOptions.substring(mdnindex + "signed-receipt-micalg".length());
				int md5index = micalAlgonames.toLowerCase().indexOf("md5");
				m_logger.debug(sourceClass, sourceMethod,"md5index = "+md5index);
				int sha1index=micalAlgonames.toLowerCase().indexOf("sha1");
				m_logger.debug(sourceClass, sourceMethod,"sha1index = "+sha1index);
				// When both appear the earlier one wins: for =optional, sha1, md5 after the option
				// name sha1 comes first and sha1 is returned; only sha1 found alone returns
				// upper-case SHA1.
				if(md5index>-1 && sha1index>-1){
				// pick the one listed first
				  	if(sha1index>md5index){
				  		algo="md5";
				  	}else{
				  		algo="sha1";
				  	}
				}else if(md5index>-1){
					algo="md5";	
				}else if(sha1index>-1){
					algo="SHA1";	
				}
			}
			m_logger.debug(sourceClass, sourceMethod,"asDoc.m_digestAlgorithm = "+asDoc.m_digestAlgorithm);
		}
		return algo;
	}

	/**
	 * Registers the digest data file as a temp file to be deleted.
	 */
	private void addDigestFileForDeletion(ASDocBase asDoc) {
		// Only a file-backed digest whose absolute path contains a dot and not .ascontent is
		// queued; for example /tmp/in.digest is queued and /tmp/in.ascontent is not, and any
		// failure is logged at debug level and ignored.
		Data digestData = asDoc.m_digestedData;
		String sourceMethod="clearDigestFile";
		
	  try{
			if(digestData!=null){
				m_logger.debug(sourceClass, sourceMethod,"digestData not null");
				byte dataSourceType = digestData.getDataSourceType();
				if(dataSourceType==Data.DATASOURCE_FILE){
					try{
						m_logger.debug(sourceClass, sourceMethod,"digestData file data source type");
						String fileName = digestData.getFile().getAbsolutePath();
						            //  we should not be deleting any other existing file than which we created
						if(fileName.indexOf(".")!=-1 && fileName.indexOf(".ascontent")==-1 ){
							asDoc.addTempFile(digestData.getFile().getAbsolutePath());
						}	
					}catch (Exception ex) {
						m_logger.debug(sourceClass, sourceMethod,"exception while deleting the digest data temp file"+ex.getMessage());
					}
				}
			}
		}catch (Exception ex) {
			m_logger.debug(sourceClass, sourceMethod,"exception while deleting the digest data temp file "+ex.getMessage());
		}	
	}

}
