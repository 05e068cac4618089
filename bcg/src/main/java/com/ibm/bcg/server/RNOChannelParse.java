/*
 * Unpacks an inbound message file held by a business document: a MIME package whose preamble,
 * service header and, for "V02.00", delivery header are parsed, copied onto the document as
 * values, schema-checked and signature-verified. process branches on FromProtocolVersion. "1.1"
 * parses the file stream directly. "V02.00" may first check MIME boundaries, then prefixes a
 * content type through withMimeHeaders, sets up decryption and, after a successful decrypt, points
 * the document at a clear copy. validateSignature feeds the parser's signature and content
 * (optionally CRLF-canonicalized) to the instance's SecurityProvider, using the partner id found
 * by findPartnerIdByBusinessId. Static settings load once per class. Errors become Message objects
 * gathered during a call and attached to the document at the end.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pkg.RNOMimeParser;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CRLFCanonicalizationStream;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.MimeValidation;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureVerificationResult;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import com.ibm.misc.BASE64Encoder;

/**
 * A pipeline step with two entry points: the Context-based process unwraps the connection and
 * document and delegates to process(BusinessDocument, Connection). Settings are static and shared
 * by every instance; only the security provider belongs to an instance.
 */
public class
RNOChannelParse
/*------------------*/
implements BusinessProcess

{

    /**
     * Identifies the copyright
     */
    public static final String copyright =
         "Licensed Materials - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
         "(C) Copyright Example Corp. 2001, 2006, 2008- All Rights Reserved. " +
         "US Government Users Restricted Rights - Use, duplication or disclosure " +
         "restricted by GSA ADP Schedule Contract with Example Corp.";


    /*****************************************************************************
    /
    /      Global Variables
    /
    /***************************************************************************/
    private static String thisClassName = RNOChannelParse.class.getName();
    private final static String sourceClass = thisClassName;
    private static BCGLogger m_logger =
                LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Directory passed to every header parser constructor. It comes from bcg.server.docsPath and
	 * falls back to "./" when that property is absent.
	 */
	private static String rnDocsDir = null;

    /**
     * validateSignature reads the last verified digest, the digest algorithm and the verification
     * id back from this object right after verifySignature, so the call and those reads must stay
     * together on the same instance.
     */
    private SecurityProvider pk = null;

    // flag to decide to reject the document if signature verification fails
    private static boolean rejectFailSigVal = true;

	/**
	 * Set from bcg.rosettanet.retryWaitTmMS, in milliseconds, defaulting to 5000. A non-numeric
	 * value makes parseLong throw inside the static block, where the exception is swallowed, so
	 * the field keeps its default of 0.
	 */
	private static long retryWt;

    private static Object lock = new Object();

    /**
     * When true, every "V02.00" file is run through mimeVal before the MIME parser sees it. The
     * default is false.
     */
    private static boolean m_mimeBoundaryVal = false;
    /**
     * One validator shared by all instances and calls. Its getError text is read right after
     * validate returns a status of 2.
     */
    private static MimeValidation mimeVal = new MimeValidation();
	private static String poolName = null;

    /**
     * Runs once at class load. Any exception is printed and swallowed, so every setting not yet
     * read when the failure happens keeps its field default. If RouterProperty.getInstance itself
     * fails, rnDocsDir stays null instead of "./".
     */
    static
    /*-----*/
    {
        String sourceMethod="static block";

        try
        {   
			RouterProperty vp = RouterProperty.getInstance();
			rnDocsDir = vp.getProp("bcg.server.docsPath");
			if(rnDocsDir == null)
				rnDocsDir = "./";
			m_logger.debug(sourceClass, sourceMethod, "RN docs directory="+rnDocsDir);

			// Only the value "false", in any case, turns rejection off. Any other value, or none,
			// leaves documents with a failed signature check rejected.
			String temp = vp.getProp("bcg.rosettanet.signature.RejectIfFailVal");
			if( temp != null && temp.compareToIgnoreCase("false") == 0)
				rejectFailSigVal = false;

            // Boolean.valueOf yields true only for "true" ignoring case, so a misspelled value
            // leaves boundary validation off.
            m_mimeBoundaryVal = Boolean.valueOf(RouterProperty.getInstance().
                getPropWithDefault("bcg.rosettanet.mimeBoundaryValidate", "false")).booleanValue();

			// Pool name read from bcg.rosettanet.dbPool. It stays null when the property is
			// missing.
			poolName = vp.getProp("bcg.rosettanet.dbPool");
	
			//wait time between retries to get transaction conn in milliseconds
			retryWt = Long.parseLong(vp.getPropWithDefault("bcg.rosettanet.retryWaitTmMS","5000"));

			vp = null;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public
    RNOChannelParse()
    /*-------------*/
    {
        pk = new SecurityProvider();
    }


    /**
     * Always reports success without clearing anything, including the security provider's last
     * verification results.
     */
    public boolean
    reset()
    /*-----*/
    {
        return true;
    }


    /**
     * Fills the document's routing values from the package headers and returns the same document.
     * Apart from a null input, failures do not escape: they are logged as event 068, ProcessId is
     * cleared, and the collected messages are attached in finally. A sync response with an empty
     * file is handled before any parsing.
     */
    public BusinessDocument
    process(BusinessDocument vcDoc, Connection transConn)
    /*---------------*/
    {
        String sourceMethod = "process";

        m_logger.debug(sourceClass, sourceMethod, "process()");
        // A null document returns null at once. No messages are attached, because the try block
        // with its finally has not been entered.
        if (null == vcDoc)
        {
            return null;
        }

        // Collects warning and error messages across the whole call. The finally block hands them
        // to the document on success, on failure and on early returns alike.
        Vector msgVec = new Vector();
        Message msg = null;
        // Shadows the static field but uses the runtime class, so a subclass reports under its own
        // name in the logged events.
        String thisClassName = this.getClass().getName();
        RNOMimeParser mimeParser = null;
        try
        {
            File rnoFile = vcDoc.getLocation();

            String canFile =  rnoFile.getCanonicalPath();
            m_logger.debug(sourceClass, sourceMethod, "rnoFile="+ canFile); 

            // Opened before the version test. Each branch closes it itself, and the close at the
            // end of the try also covers a version that matches neither branch. For such a version
            // the document comes back with no header values set.
            FileInputStream fis = new FileInputStream(rnoFile);

            // A missing version makes the compareTo calls below throw NullPointerException, which
            // the outer catch turns into a logged 068 failure.
            String protocolVer = vcDoc.getValue("FromProtocolVersion");

			// With SyncResponse true and a zero-length file, no parsing happens. A two-way PIP is
			// marked Failed with message 240017. A one-way PIP has its ChannelId replaced by
			// RequestChannelId. The finally block still runs, with an empty message vector and no
			// parser to clear.
			boolean syncResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
			//check for async receipt delivery ack (i.e., RNO doc length = 0)
			if( syncResp && rnoFile.length() == 0 )
	        {
				fis.close();
				boolean twoWay = Boolean.valueOf(vcDoc.getValue("RN_TwoWayPip")).booleanValue();
				if(twoWay)
				{
					Message mess = new Message("240017", "Failed", "Error");
					mess.setDocumentValues(vcDoc);
					vcDoc.getState().addMessage(mess);
					vcDoc.getState().setCurrentState("Failed");
					return vcDoc;
				}
				else
				{
					vcDoc.setValue("ChannelId", vcDoc.getValue("RequestChannelId"));
					return vcDoc;
				}
	        }

			// For "1.1" the parser reads the raw file stream with parseRNO(true). This branch
			// never prefixes MIME headers and never sets up decryption.
			if (protocolVer.compareTo("1.1") == 0)
            {
            	mimeParser = new RNOMimeParser(fis);
				long before = System.currentTimeMillis();
                // A false result closes the stream and throws a plain Exception, which the outer
                // catch logs as event 068.
                if(!mimeParser.parseRNO(true))
				{
					fis.close();
                    throw new Exception("MIME parsing failed");
				}

				fis.close();
				long after = System.currentTimeMillis();
				m_logger.info(sourceClass,sourceMethod,"MIME parsing time(ms)="+String.valueOf(after-before));

				byte[] preamble = mimeParser.getPreambleAsByteArray();

				m_logger.info(sourceClass,sourceMethod,"Preamble parse and load ...");
				RNPreamble rnPR = new RNPreamble("1.1", rnDocsDir);
				
				try
				{
					// Every header read or schema failure below follows one pattern:
					// ReportSyncStatus is set to "false", and a BcgException is thrown carrying
					// the cause text, that text piped with a bracketed tag, category "068" and a
					// specific text code.
					rnPR.createPreamble(preamble,null);
				}
				catch(Exception e)
				{
					m_logger.error(sourceClass,sourceMethod,"Failed to read Preamble",e);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.PRMB.READERR]",
										"068","240412");
				}
				byte[] shStr = mimeParser.getServiceHeaderAsByteArray();

				m_logger.debug(sourceClass,sourceMethod,
						"ServiceHeader="+new String(shStr));
				m_logger.info(sourceClass,sourceMethod,"Service Header parse and load ...");

				RNServiceHeader rnSH = new RNServiceHeader("1.1", rnDocsDir);
				try
				{
					rnSH.createServiceHeader(shStr,null);
				}
				catch(Exception e)
				{
					m_logger.error(sourceClass,sourceMethod,"Failed to read ServiceHeader",e);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.SHDR.READERR]",
									"068","240413");
				}
				// getValues(false) returns a wrapper whose data is cast to the 1.1 layout. A
				// different layout raises ClassCastException, which the outer catch handles.
				RNServiceHeaderRNIFDoc sh11Doc =
									rnSH.getValues(false); 
				RNServiceHeaderRNIF11Data sh11 = 
						(RNServiceHeaderRNIF11Data)sh11Doc.getData();

				m_logger.info(sourceClass,sourceMethod,"InitPartnerDuns="+
										sh11.proc_initGlobalBusId);
				vcDoc.setValue("InitiatingPartnerBusinessId",sh11.proc_initGlobalBusId); 
				vcDoc.setValue("ActivityName", sh11.tran_tranCode);
				m_logger.info(sourceClass,sourceMethod,"ActivityName="+sh11.tran_tranCode);

				// Action code 1 takes partner ids and the action code from the transaction fields.
				// Any other code takes them from the signal fields and also records the signal
				// code.
				if(( sh11Doc.getActionCode())==1)
				{
					vcDoc.setValue("FromPartnerBusinessId",sh11.tran_actFromPartGlobalBusId); 
					vcDoc.setValue("ToPartnerBusinessId",sh11.tran_actToPartGlobalBusId); 
					m_logger.info(sourceClass,sourceMethod,"FromPartnerDuns="
											+sh11.tran_actFromPartGlobalBusId);	
					m_logger.info(sourceClass,sourceMethod,"ToPartnerDuns="
											+sh11.tran_actToPartGlobalBusId);	
				   vcDoc.setValue("GlobalBusinessActionCode", sh11.tran_actGBAC);
					m_logger.info(sourceClass,sourceMethod,
									"GlobalBusinessActionCode="+sh11.tran_actGBAC);
				}
				else
				{
					vcDoc.setValue("FromPartnerBusinessId",sh11.sig_fromPartGlobalBusId); 
					vcDoc.setValue("ToPartnerBusinessId",sh11.sig_toPartGlobalBusId); 
					m_logger.info(sourceClass,sourceMethod,"FromPartnerDuns="
										+sh11.sig_fromPartGlobalBusId);	
					m_logger.info(sourceClass,sourceMethod,"ToPartnerDuns="
										+sh11.sig_toPartGlobalBusId);	
				vcDoc.setValue("GlobalBusinessActionCode", sh11.sig_inretoGBAC);
					m_logger.info(sourceClass,sourceMethod,
							"GlobalBusinessActionCode="+sh11.sig_inretoGBAC);
					vcDoc.setValue("GlobalBusinessSignalCode", sh11.sig_code);
					m_logger.info(sourceClass,sourceMethod,
							"GlobalBusinessSignalCode="+sh11.sig_code);
				}

				m_logger.info(sourceClass,sourceMethod,
						"ProcessCode="+sh11.proc_globalProcIndicatorCode);
				m_logger.info(sourceClass,sourceMethod,
						"ProcessVersion="+sh11.proc_versionId);

				vcDoc.setValue("FromProcessCode", sh11.proc_globalProcIndicatorCode);
				vcDoc.setValue("FromProcessVersion", sh11.proc_versionId);

				// Stored as temporary values so later steps can reach the parsed header and the
				// parser itself. The finally block still calls clearTempData on this parser.
				vcDoc.setTempValue("ServiceHeaderObject", sh11Doc);
				vcDoc.setTempValue("MimeParserObject", mimeParser);

				// The signature is checked before postParse and before schema validation. When
				// rejectFailSigVal is false, any exception from the check is only logged at debug
				// level and processing goes on.
				try {
					validateSignature(vcDoc,msgVec,mimeParser);
				}
				catch(Exception e) {
					m_logger.debug(sourceClass,sourceMethod,"validateSignature threw exception",e);
					if( rejectFailSigVal)
						throw e;
				}

                mimeParser.postParse();

				ByteArrayInputStream bais = new ByteArrayInputStream(preamble);
				try {
               	// Validated from a fresh stream over the bytes kept earlier. Only the first
               	// returned event is reported.
               	Vector ev = rnPR.validateSchema(bais, null);
					if( ev != null && ev.size() > 0) {
						vcDoc.setValue("ReportSyncStatus","false");
						EventDesc edesc = (EventDesc)ev.elementAt(0);
						throw new BcgException(edesc.getEventText(),edesc.getEventText()+"|"+"[UNP.PRMB.VALERR]",
									"068","240408");
					}
				}
				catch(Exception e){
					// A BcgException raised just above is rethrown unchanged, so its codes are not
					// wrapped a second time. Any other exception is wrapped with the same codes.
					if(e instanceof BcgException) throw e;
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.PRMB.VALERR]",
									"068","240408");
				}

				bais = new ByteArrayInputStream(shStr);
				try {
               	Vector ev = rnSH.validateSchema(bais, null);
					if( ev != null && ev.size() > 0) {
						vcDoc.setValue("ReportSyncStatus","false");
						EventDesc edesc = (EventDesc)ev.elementAt(0);
						throw new BcgException(edesc.getEventText(),edesc.getEventText()+"|"+"[UNP.SHDR.VALERR]",
									"068","240410");
					}
				}
				catch(Exception e){
					if(e instanceof BcgException) throw e;
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.SHDR.VALERR]",
									"068","240410");
				}

				// A check beyond the schema. The first event supplies both the piped arguments and
				// the text id used as the error code.
				Vector v = RNInfo.validateServiceHeader(sh11);
				if( v != null && v.size() > 0) {
	               EventDesc edesc = (EventDesc)v.elementAt(0);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(edesc.getEventText(),
						edesc.getPipedArgString(),"068", edesc.getTextId());
				}
            }
			else if (protocolVer.compareTo("V02.00") == 0)
            {
				// run MIME checker - warnings are logged, errors throw an exception
				if(m_mimeBoundaryVal) {
					// Status 2 aborts with the validator's error text. Status 1 logs warning event
					// 072 and continues. Any other status passes silently. The stream is reopened
					// afterwards because validate has consumed it.
					int status = mimeVal.validate(fis);
					if ( status== 2) {
						fis.close();
						throw new Exception("MIME structure error: "+mimeVal.getError());
					}
					else if ( status== 1) {
						m_logger.info(sourceClass,sourceMethod,"MIME document contains trailing data warning");
						msg = Util.logWarning(vcDoc, EventUtil.genEventCd("072"), thisClassName, "", "3");
                		msgVec.add(msg);	
					}
					fis.close();
					fis = new FileInputStream(rnoFile);
				}

				// From here on the file is read whole by withMimeHeaders, so fis only needs
				// closing. A second close of a FileInputStream has no effect.
				fis.close();
				mimeParser = new RNOMimeParser(withMimeHeaders(rnoFile, vcDoc.getContentType()));
				long before = System.currentTimeMillis();
				boolean isparseSuccessful=false;
				// A parse failure does not stop processing here. The delivery header is still
				// read, decryption data is set, the signature is checked and postParse runs. "MIME
				// parsing failed" is thrown only after all of that, so decryption errors are
				// recorded first.
				try{
					isparseSuccessful=mimeParser.parseRNO(false);
				}
				catch(BcgException exp){
					// Logged only when the cause is itself a BcgException with an event code.
					// Other parse errors surface just as the flag.
					Throwable t = exp.getException();
					if (t != null && t instanceof BcgException) {
						BcgException be = (BcgException)t;
						if(be.getEventCode() != null){
							msg = Util.logError(vcDoc, be.getEventCode(),"In Process",thisClassName,be.getArgs(),"3",be);
							msgVec.add(msg);
						}
					}
					isparseSuccessful=false;
				}

				// The delivery header is read first because its recipient business id, together
				// with ReceiverDestinationType, selects the decryption data given to the parser
				// before postParse.
				byte[] dhStr = mimeParser.getDeliveryHeaderAsByteArray();

				m_logger.debug(sourceClass,sourceMethod,
						"DeliveryHeader="+new String(dhStr));
				m_logger.info(sourceClass,sourceMethod,
						"Delivery Header parse and load ...");
				RNDeliveryHeader rnDH = new RNDeliveryHeader("V02.00", rnDocsDir);
				try
				{
					rnDH.createDeliveryHeader(dhStr,null);
				}
				catch(Exception e)
				{
					m_logger.error(sourceClass,sourceMethod,"Failed to read Delivery Header",e);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.DHDR.READERR]",
									"068","240414");
				}

				RNDeliveryHeaderRNIF20Data dh20 = 
					(RNDeliveryHeaderRNIF20Data)rnDH.getValues();
				String toGlobalBusinessID = dh20.msgRec_glbBusId;
				String destinationType = vcDoc.getValue("ReceiverDestinationType");
				m_logger.info(sourceClass,sourceMethod,"FromPartnerDuns="
									+dh20.msgSnd_gblBusId);	
				m_logger.info(sourceClass,sourceMethod,"ToPartnerDuns="
									+dh20.msgRec_glbBusId);	
				vcDoc.setValue("FromPartnerBusinessId",dh20.msgSnd_gblBusId); 
				vcDoc.setValue("ToPartnerBusinessId",dh20.msgRec_glbBusId); 
				mimeParser.setDecryptionData(toGlobalBusinessID, destinationType);

				// Checked before postParse, which does the decrypting, so the signature is
				// verified over the content as received.
				try
				{
					validateSignature(vcDoc,msgVec,mimeParser);
				}
				catch(Exception e)
				{
					m_logger.debug(sourceClass,sourceMethod,
						"validateSignature threw exception",e);
					if( rejectFailSigVal)
						throw e;
				}
				try {
                	mimeParser.postParse();
				}
				catch(Exception e)
				{
					// A decrypt failure found during a failing postParse is recorded on the
					// document and logged before the exception is rethrown to the outer catch.
					String payloadDecryptFailed = mimeParser.getPayloadDecryptFailed();
					if( payloadDecryptFailed != null)
					{
						vcDoc.setValue("PayloadDecryptFailed", payloadDecryptFailed);
						Exception exp = mimeParser.getPayloadDecryptException();
						if (exp != null && exp instanceof BcgException) {
							BcgException be = (BcgException)exp;
							if(be.getEventCode() != null) 
							{
								msg=Util.logError(vcDoc,be.getEventCode(),"In Process",
									thisClassName,be.getArgs(),"3",be);
								msgVec.add(msg);
							}
						}
					}
					throw e;
				}
				if(!isparseSuccessful)
					throw new Exception("MIME parsing failed");

				long after = System.currentTimeMillis();
				m_logger.info(sourceClass,sourceMethod,"MIME parsing time(ms)="+String.valueOf(after-before));

				// postParse can also succeed while the payload failed to decrypt. That case is
				// recorded without throwing, and the clear-file rewrite further down is then
				// skipped.
				String payloadDecryptFailed = mimeParser.getPayloadDecryptFailed();

				if( payloadDecryptFailed != null)
				{
					vcDoc.setValue("PayloadDecryptFailed", payloadDecryptFailed);
					Exception exp = mimeParser.getPayloadDecryptException();
                        if (exp != null && exp instanceof BcgException) {
                            BcgException be = (BcgException)exp;
							if(be.getEventCode() != null) 
							{
                            	msg=Util.logError(vcDoc,be.getEventCode(),"In Process",thisClassName,be.getArgs(),"3",be);
								msgVec.add(msg);
							}
						}
				}
				else
				{
					// The algorithm is recorded only when decryption did not fail and the parser
					// reports one.
					if(mimeParser.getEncryptionAlgo() != null)
 	                   	vcDoc.setValue("DocEncryptAlgorithmName",mimeParser.getEncryptionAlgo());
				}

				byte[] preamble = mimeParser.getPreambleAsByteArray();
				m_logger.info(sourceClass,sourceMethod,"Preamble parse and load ...");
				RNPreamble rnPR = new RNPreamble("V02.00", rnDocsDir);

				try
				{
					rnPR.createPreamble(preamble,null);
				}
				catch(Exception e)
				{
					m_logger.error(sourceClass,sourceMethod,"Failed to read Preamble",e);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.PRMB.READERR]",
										"068","240412");
				}
				byte[] shStr = mimeParser.getServiceHeaderAsByteArray();

				m_logger.debug(sourceClass,sourceMethod,"ServiceHeader="+shStr);
				RNServiceHeader rnSH = new RNServiceHeader("V02.00", rnDocsDir);
				try
				{
					rnSH.createServiceHeader(shStr,null);
				}
				catch(Exception e)
				{
					m_logger.error(sourceClass,sourceMethod,"Failed to read Service Header",e);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.SHDR.READERR]",
									"068","240413");
				}
				// The data is cast to the 2.0 layout. A non-null act_actGBAC marks an action
				// message. Otherwise the GBAC and signal code fields are used.
				RNServiceHeaderRNIFDoc sh20Doc =
									rnSH.getValues(false); 
				RNServiceHeaderRNIF20Data sh20 = 
						(RNServiceHeaderRNIF20Data)sh20Doc.getData();

				vcDoc.setValue("ActivityName", sh20.act_busActivityId);
				if (sh20.act_actGBAC != null)
				{
					vcDoc.setValue("GlobalBusinessActionCode", sh20.act_actGBAC);
				}
				else
				{
					vcDoc.setValue("GlobalBusinessActionCode", sh20.act_GBAC);
					vcDoc.setValue("GlobalBusinessSignalCode", sh20.act_sigGBSC);
				}
				m_logger.info(sourceClass,sourceMethod,"InitPartnerDuns="+
										sh20.kip_globalBusId);
				m_logger.info(sourceClass,sourceMethod,
										"ProcessCode="+sh20.globalProcessIndicatorCode);
				m_logger.info(sourceClass,sourceMethod,
										"ProcessVersion="+sh20.pipVersionId);

				vcDoc.setValue("InitiatingPartnerBusinessId",sh20.kip_globalBusId); 
				vcDoc.setValue("FromProcessCode", sh20.globalProcessIndicatorCode);
				vcDoc.setValue("FromProcessVersion", sh20.pipVersionId);

				// Stored as the decimal string of the parser's numeric encryption marker.
				vcDoc.setValue("EncryptionType", String.valueOf(mimeParser.encrypted));

				vcDoc.setTempValue("ServiceHeaderObject", sh20Doc);
				vcDoc.setTempValue("MimeParserObject", mimeParser);

				// Schema checks run in the order preamble, delivery header, service header. The
				// first failure ends processing.
				ByteArrayInputStream bais = new ByteArrayInputStream(preamble);
				try {
               	Vector ev = rnPR.validateSchema(bais, null);
					if( ev != null && ev.size() > 0) {
						vcDoc.setValue("ReportSyncStatus","false");
						EventDesc edesc = (EventDesc)ev.elementAt(0);
						throw new BcgException(edesc.getEventText(),edesc.getEventText()+"|"+"[UNP.PRMB.VALERR]",
									"068","240408");
					}
				}
				catch(Exception e){
					if(e instanceof BcgException) throw e;
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.PRMB.VALERR]",
									"068","240408");
				}

				bais = new ByteArrayInputStream(dhStr);
				try {
               	Vector ev = rnDH.validateSchema(bais, null);
					if( ev != null && ev.size() > 0) {
						vcDoc.setValue("ReportSyncStatus","false");
						EventDesc edesc = (EventDesc)ev.elementAt(0);
						throw new BcgException(edesc.getEventText(),edesc.getEventText()+"|"+"[UNP.DHDR.VALERR]",
									"068","240409");
					}
				}
				catch(Exception e){
					if(e instanceof BcgException) throw e;
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.DHDR.VALERR]",
									"068","240409");
				}

				bais = new ByteArrayInputStream(shStr);
				try {
               	Vector ev = rnSH.validateSchema(bais, null);
					if( ev != null && ev.size() > 0) {
						vcDoc.setValue("ReportSyncStatus","false");
						EventDesc edesc = (EventDesc)ev.elementAt(0);
						throw new BcgException(edesc.getEventText(),edesc.getEventText()+"|"+"[UNP.SHDR.VALERR]",
									"068","240410");
					}
				}
				catch(Exception e){
					if(e instanceof BcgException) throw e;
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(e.getMessage(),e.getMessage()+"|"+"[UNP.SHDR.VALERR]",
									"068","240410");
				}

				// validate my PIP support list here
				// return error of PIP not supported
				Vector v = RNInfo.validateServiceHeader(sh20);
				if( v != null && v.size() > 0) {
	               EventDesc edesc = (EventDesc)v.elementAt(0);
					vcDoc.setValue("ReportSyncStatus","false");
					throw new BcgException(edesc.getEventText(),
						edesc.getPipedArgString(),"068", edesc.getTextId());
				}

				m_logger.debug(sourceClass,sourceMethod,
							"encrypted="+mimeParser.encrypted);
				// if payload was encrypted and decrypted - we have to change content of the file
				if(mimeParser.encrypted != RNOMimeParser.ENCRYPTED_NONE &&
					payloadDecryptFailed == null) {
					File outFile = new File((File)
						vcDoc.getObject("InProcessDirectory"),
						vcDoc.getVUID()+".clear");
					FileOutputStream f = new FileOutputStream(outFile);
					try {
						f.write("----------\n".getBytes());
						mimeParser.getMimeMultipart().writeTo(f);
					}
					finally {
						// Closed in finally so a failed write does not leave the output file open.
						f.close();
					}
					vcDoc.setLocation(outFile);

					vcDoc.setValue("EncryptionPublicCertId", 
						Integer.toString(mimeParser.getEncryptPublicCertId()));
					vcDoc.setValue("EncryptionPrivateKeyId", 
						Integer.toString(mimeParser.getEncryptPrivateKeyId()));
				}
            }
            // Normal end of both branches and of an unrecognised version.
            fis.close();
            return vcDoc;
        }
        catch (Exception e)
        {
			// Every failure lands here: ProcessId is cleared and event 068 is logged with the
			// exception text. The document is returned rather than the exception thrown, so
			// callers detect failure through its messages.
			vcDoc.setValue("ProcessId", null);
            m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage(),e);
            msg =  Util.logError(vcDoc, EventUtil.genEventCd("068"), "Failed",
                                                thisClassName, e.toString(),"3",e);
			msgVec.add(msg);
			return vcDoc;
        }
        finally
        {
			// Runs on every path, including the early sync-response returns. Parser temp data is
			// cleared, and all messages gathered during the call go to the document.
			if( mimeParser != null) 
				mimeParser.clearTempData();
            vcDoc.setNewMessages( 
                (Message[]) msgVec.toArray(new Message[0]));
        }
    }

    /**
     * Loads eight query groups onto a fresh XML parser, parses the stream once, then copies each
     * group's first possible value onto the document. A failed parse throws a BcgException built
     * from the first error in the list, with a null category. All values except
     * RequestingDocumentId are set even when null.
     */
    private BusinessDocument 
    parseDocIds(BusinessDocument vcDoc, InputStream inputs) 
    throws Exception
    /*--------------*/
    {
        String sourceMethod = "parseDocIds";

		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();

        PIPQueries pipQueries = PIPQueries.getInstance();

        // setQueriesOnParser returns the parser to use, so every call must reassign it.
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getDocIdQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getDtsQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getReqDocIdQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getFrGlbClassCdQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getFrGlbSuppCDQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getToGlbClassCDQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getToGlbSuppCDQueries());
        m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,
                                        pipQueries.getGlbDocCDQueries());

        boolean goodParse = m_xmlParser.parse(inputs, false);

        if (!goodParse)
        {
            m_logger.error(sourceClass, sourceMethod, "Error parsing service content:" +
                        m_xmlParser.getErrors());
            Vector errors = m_xmlParser.getErrorList();
            EventDesc edesc = (EventDesc)errors.elementAt(0);
            throw new BcgException(edesc.getEventText(),
                edesc.getPipedArgString(),null, edesc.getTextId());

        }
        String docId = pipQueries.
                getPossibleQueryValue(m_xmlParser, pipQueries.getDocIdQueries());
        String reqDocId = pipQueries.
                getPossibleQueryValue(m_xmlParser, pipQueries.getReqDocIdQueries());

        m_logger.info(sourceClass, sourceMethod, "DocId=" + docId);
        m_logger.info(sourceClass, sourceMethod, "RequestingDocId=" + reqDocId);

        String docTS = pipQueries.
                getPossibleQueryValue(m_xmlParser, pipQueries.getDtsQueries());
        m_logger.debug(sourceClass, sourceMethod, "doc timestamp = "+docTS);
        vcDoc.setValue("DocumentDateTimestamp", docTS);

        String temp = pipQueries.
                getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbClassCdQueries());
        vcDoc.setValue("FromGlobalPartnerClassificationCode", temp);

        temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbSuppCDQueries());
        vcDoc.setValue("FromSupplyChainCd", temp);

        temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbClassCDQueries());
        vcDoc.setValue("ToGlobalPartnerClassificationCode", temp);

        temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbSuppCDQueries());
        vcDoc.setValue("ToSupplyChainCd", temp); 

        temp =  pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getGlbDocCDQueries());
        vcDoc.setValue("GlobalDocFunctionCode", temp);

        // Taken from the parser's document name instead of a query.
        vcDoc.setValue("GlobalProcessActionCd", m_xmlParser.getDocumentName());

        vcDoc.setValue("DocumentId", docId);
        if (reqDocId != null)
        {
            vcDoc.setValue("RequestingDocumentId", reqDocId);
        }
        return vcDoc;
    }

    /**
     * The message as the parser reads it: its MIME headers, then its body. A partner that posts
     * the message's MIME headers as HTTP headers leaves only the multipart in the file (its first
     * header block is a part's, with no multipart content type, or, when the message is
     * multipart/signed, the signed multipart/related's); the document's content type, the HTTP
     * header, is put ahead of it.
     */
    public static byte[] withMimeHeaders(File rnoFile, String contentType) throws Exception
    {
        // The whole file is read into memory. Only its first 4096 bytes are examined, decoded as
        // ISO-8859-1 so each byte maps to one character at the same index.
        byte[] body = java.nio.file.Files.readAllBytes(rnoFile.toPath());
        String head = new String(body, 0, Math.min(body.length, 4096), "ISO-8859-1").toLowerCase();
        int colon = head.indexOf(':');
        // The block runs from the start of the line holding the first colon to the first blank
        // line (CRLF or LF). Example: "--b\r\nContent-Type: application/xml\r\n\r\n<x/>" gives
        // "content-type: application/xml". With no colon the block is empty.
        String headers = colon < 0 ? "" : head.substring(head.lastIndexOf('\n', colon) + 1).split("\r?\n\r?\n", 2)[0];
        // A multipart/signed document content type demands a multipart/signed header in the file.
        // A file that begins with the signed multipart/related part therefore still gets the
        // prefix.
        String signed = contentType != null && contentType.trim().toLowerCase().startsWith("multipart/signed") ? "signed" : "";
        // Returned unchanged when there is no content type to add, or when some line of the block
        // begins with a matching multipart content-type. Example: content type "multipart/related;
        // boundary=x" with a file that starts "Content-Type: multipart/related..." matches.
        if (contentType == null || headers.matches("(?s)(.*\n)?content-type:\\s*multipart/" + signed + ".*"))
            return body;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // The prefix is the document's content type exactly as given, followed by a blank line, so
        // the parser sees one complete MIME message.
        message.write(("Content-Type: " + contentType + "\r\n\r\n").getBytes("ISO-8859-1"));
        message.write(body);
        return message.toByteArray();
    }

    /**
     * Runs only when the parser found a signature of positive length; otherwise it logs and
     * returns with no event. The signed content is the parser's content, or a CRLF-canonicalized
     * rebuild of it. On success the digest, algorithm and certificate id are stored on the
     * document. On failure info event 003 is added and, when rejection is enabled,
     * UnpackagingError is set and an exception thrown.
     */
    private void 
	validateSignature(BusinessDocument vcDoc,
    /*---------------*/
        Vector msgVec, RNOMimeParser mimeParser)
	throws Exception
    {
        String sourceMethod = "validateSignature";
        // Stays -1 when verifySignature throws a BcgException, so that case falls into the failure
        // branch below.
        int verSigResult = -1;
        Message msg = null;

		// To check whether inbound canonicalization is required by Partner
		boolean isCanonicalizationInboundReqd = false;

		long sigLength = mimeParser.getSignatureLength();

		m_logger.debug(sourceClass, sourceMethod, "validateSig: sigLength=" + sigLength);
		if (sigLength > 0)
		{
			byte[] content = null;
			String canonicalizeInbound = null;
			canonicalizeInbound = vcDoc.getValue("BCGCANONICALIZEINBOUNDDOC");
        	m_logger.debug(sourceClass, sourceMethod, "Retrieved canonicalization value it is " + canonicalizeInbound);
			if (canonicalizeInbound != null || ! "".equals(canonicalizeInbound) ) {
				m_logger.debug(sourceClass, sourceMethod, "Attribute value is:" + canonicalizeInbound);
				// Canonicalization is turned on only by "true" in any case. Any other value leaves
				// the raw content in use.
				isCanonicalizationInboundReqd = "true".equalsIgnoreCase(canonicalizeInbound);
        		m_logger.debug(sourceClass, sourceMethod, 
								"Changed isCanonicalizatioInboundReqd required to:" + isCanonicalizationInboundReqd);
			}

			// Read before the content may be rebuilt. Only the signed content is canonicalized,
			// never the signature bytes.
			byte[] sig = mimeParser.getSignature();

			if (isCanonicalizationInboundReqd)
			{
				// changing each mimebody part to be have crlf canonicalization
				m_logger.debug(sourceClass, sourceMethod, "validateSig: AFTER sigLength=" + sigLength);
				byte[] content1 = mimeParser.getContent();

				// first read mime headers from content
				MimeMultipart mmpart = mimeParser.getMimeMultipart();
				// this will have the multipart header and the delimiter
            	ContentType ct = new ContentType(mmpart.getContentType());
            	m_logger.debug(sourceClass, sourceMethod, "Base Type " + ct.getBaseType());
            	m_logger.debug(sourceClass, sourceMethod, "Boundary " + ct.getParameter("boundary"));

				// this will get just the mime headers
				int buf = 1024;
				// The boundary is searched for in at most the first 1024 bytes, then in the whole
				// content. The text before the first "--" plus boundary is kept as the multipart's
				// own header block. Example: "Content-Type: multipart/related;
				// boundary=b\r\n\r\n--b..." keeps everything up to "--b".
				if (content1.length < 1024)
					buf = content1.length;
				byte[] copy = new byte[buf];
				System.arraycopy(content1, 0, copy, 0, buf);
				String data = new String(copy);
            	m_logger.debug(sourceClass, sourceMethod, "data length " + data.length());
				int in = data.indexOf("--" + ct.getParameter("boundary"));   
				if (in == -1)
				{
					data = new String(content1);
					in = data.indexOf("--" + ct.getParameter("boundary"));
				}
				m_logger.debug(sourceClass, sourceMethod, "index found " + in);
				String header = data.substring(0,in);
				// this will give us just the headers of the mime so we have to process the individual
				// body parts
				m_logger.debug(sourceClass, sourceMethod, "header " + header);

				int count = mmpart.getCount();

				m_logger.debug(sourceClass, sourceMethod, "mmpart.getCount()=" + mmpart.getCount());
				// Each part is replaced in place at the same index, so the part count and order
				// stay the same while looping.
				for (int i=0; i < count; i++)
				{
					if (mmpart != null)
					{
						MimeBodyPart bodyPart = mimeParser.getMimeBodyPart(i);

						String contentType = bodyPart.getContentType();
						// if it is enveloped data or compressed data no need to canonicalize the body part as the data will be encoded.
						String smimeval = "";
						String encoding = "";
						// Extracts the smime-type value between '=' and the next ';', or the end.
						// Example: "application/pkcs7-mime; smime-type=enveloped-data; name=x"
						// yields "enveloped-data", so that part is left as is.
						int index=contentType.indexOf("smime-type");

						if (index !=-1)
						{
							String smime = contentType.substring(index);
							int ind = smime.indexOf("=");
							int toInd = smime.indexOf(";");
							if (toInd == -1)
								toInd = smime.length();
							smimeval = smime.substring(ind+1, toInd);
						}

						if (!smimeval.trim().equalsIgnoreCase("enveloped-data") && !smimeval.trim().equalsIgnoreCase("compressed-data"))						{
							// The body bytes pass through CRLFCanonicalizationStream, and the part
							// is rebuilt with its original header lines over the converted body.
							byte[] bdyCnt = mimeParser.getMimeBodyPartAsByteArray(i);

							ByteArrayInputStream bis = new ByteArrayInputStream(bdyCnt);
							m_logger.debug(sourceClass, sourceMethod, "creating the crlf stream ");
							CRLFCanonicalizationStream crlfStream = new CRLFCanonicalizationStream(bis);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							int size;
							int buffersize=1024;
							// The array serves only as the copy buffer here. content is
							// overwritten with the rebuilt message after the loop.
							content = new byte[buffersize];

							m_logger.debug(sourceClass, sourceMethod, "calling the crlf stream read ");

							while (((size = crlfStream.read(content,0,buffersize))!= -1))
							{
								baos.write(content,0,size);
							}
							crlfStream.close();
							byte[] canContent = baos.toByteArray();
							baos.close();
							bis.close();
							Enumeration enumu = bodyPart.getAllHeaderLines();
							InternetHeaders ih = new InternetHeaders();
							while(enumu.hasMoreElements())
								ih.addHeaderLine((String) enumu.nextElement());
							bodyPart = new MimeBodyPart(ih, canContent);

							m_logger.debug(sourceClass, sourceMethod, "Created new bodypart");
							mmpart.removeBodyPart(i);
							m_logger.debug(sourceClass, sourceMethod, "removed bodypart "+ i);
							mmpart.addBodyPart(bodyPart, i);
							m_logger.debug(sourceClass, sourceMethod, "added bodypart "+ i);
						}
						else
							m_logger.debug(sourceClass, sourceMethod, 
								"Body part is encrypted/compressed data " +
								"there is no need to canonicalize it as it is encoded");
					}
				}

				// The kept header block followed by the rewritten multipart forms the bytes that
				// are verified.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(header.getBytes());

				mmpart.writeTo(bos);

				bos.flush();
				content = bos.toByteArray();
				bos.close();
			}
			else
			{
				content = mimeParser.getContent();
				m_logger.debug(sourceClass, sourceMethod, "Canonicalization on Inbound doc not done");
			}

			m_logger.debug(sourceClass, sourceMethod, "validateSig: content length " + content.length);
            try {
					Data contentData = new Data();
					contentData.setByteArray(content);
					m_logger.debug(sourceClass, sourceMethod, "validateSig: content length " + content.length);

					// The verifying partner is found from FromPartnerBusinessId through the
					// database. The document and ReceiverDestinationType are passed along to the
					// provider.
					SignatureVerificationResult signatureVerificationResult = pk.verifySignature(sig,contentData,
							findPartnerIdByBusinessId(vcDoc.getValue("FromPartnerBusinessId")).toString(),-1,true, vcDoc, vcDoc.getValue("ReceiverDestinationType"));  
					verSigResult = signatureVerificationResult.getReturnCode();
					m_logger.debug(sourceClass, sourceMethod, "verSigResult " + verSigResult);
			}
			catch(BcgException exp) {
				// A BcgException is turned into an error message only when it carries an event
				// code. Verification then counts as failed.
				if (exp.getEventCode() != null) {
					msg = Util.logError(vcDoc, exp.getEventCode(), "In Process", 
					thisClassName,	exp.getArgs(), exp);
                	msgVec.add(msg);
				}
			}

            if (verSigResult == 0)
            {
                m_logger.debug(sourceClass, sourceMethod, "getting digest alg from sig");

                // The last verified digest is Base64-encoded and kept both as a value and as a
                // temp value, together with its algorithm.
                vcDoc.setValue("DigitalSignature", new BASE64Encoder().
					encode(pk.getLastVerifiedDigest()));

                vcDoc.setValue("DigSigAlgorithmName", pk.getLastDigestAlgorithm());

                vcDoc.setTempValue("DigitalSignature", vcDoc.getValue("DigitalSignature"));
                vcDoc.setTempValue("DigSigAlgorithmName", vcDoc.getValue("DigSigAlgorithmName"));
                m_logger.info(sourceClass, sourceMethod, "Signature Validation succeeded");
                vcDoc.setValue("SigningPublicCertId", pk.getSignatureVerificationId() + "");
            }
            else
            {
                m_logger.debug(sourceClass, sourceMethod, "signature validation failed");
                // The failure is recorded as info event 003 with ResourceId 240403, whether or not
                // the document is rejected.
                msg = Util.logInfo(vcDoc, EventUtil.genEventCd("003"), 
					thisClassName, thisClassName);

				msg.setValue("ResourceId","240403");
                msgVec.add(msg);

				if( rejectFailSigVal) {
					vcDoc.setValue("UnpackagingError", "UnpkgDigitalSignature");
                	throw new Exception("Signature verification failed");
				}
            }
        } else {
            m_logger.info(sourceClass, sourceMethod, 
				"validation requested by no sig found:ignoring");
        }
    }

    /**
     * Returns null for a null id without touching the database. Otherwise it calls
     * PR_BUSIDENTIFIERS_BUSINESSID and returns PARTNERID from the first row when the return code
     * is 0. A non-zero code, no rows or any exception is only logged, and null is returned. The
     * statement is closed whenever one was obtained.
     */
    private Integer findPartnerIdByBusinessId(String businessId)
    /*----------------------------------*/
    {
        if (businessId == null)
        {
            return null;
        }
        String sourceMethod = "findPartnerIdByBusinessId";
        Integer partnerId = null;

        m_logger.debug(sourceClass, sourceMethod,
                "calling PR_BUSIDENTIFIERS_BUSINESSID (" + businessId + ")");

        CallableStatementWrapper st = null;
        try
        {
            st = DBManager.getStatement("PR_BUSIDENTIFIERS_BUSINESSID",1,0,1);

            st.setString(1, businessId);

            st.execute();
            int returnCode = st.getReturnCode();

            if (returnCode == 0)
            {
                ResultSet rs = st.getResultSet();
                if (rs != null && rs.next())
                {
                    partnerId = new Integer(rs.getInt("PARTNERID"));
                }
                else
                {
                    m_logger.error(sourceClass, sourceMethod,
                        "ERROR: PR_BUSIDENTIFIERS_BUSINESSID return no results" +
                        " for BUSINESSID=" + businessId);
                }
            }
            else
            {
                m_logger.error(sourceClass, sourceMethod,
                        "ERROR: Proc return code=" + returnCode +
                        " for proc PR_BUSIDENTIFIERS_BUSINESSID" +
                        " with BUSINESSID=" + businessId);
            }
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod,
                    "ERROR: Exception from database:" + e);
        }
        finally
        {
            if (st != null)
                st.closeNoException();
        }

        m_logger.debug(sourceClass, sourceMethod,
                    "PR_BUSIDENTIFIERS_BUSINESSID returning " +
                        "partnerId=" + partnerId);
        return partnerId;
    }

	/* 
	   Stand alone test main 
    */
    public static void
    main(String[] args) throws Exception
    /*-----------------------*/
    {
        BusinessDocument vcDoc = new BusinessDocument(args[0], new File(args[1]));
		vcDoc.setOriginalFile(new File(args[0]));
        vcDoc.setValue("FromProtocolVersion","V02.00"); 
        vcDoc.setValue("FromPartnerId",args[2]);
        RNOChannelParse rp = new RNOChannelParse();
        rp.process(vcDoc,null);
        System.out.println(vcDoc.toString());

		WBICSecurityManager.getInstance().stopPolling();
    }

    //BusinessProcess Interface Implementation
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        Connection connection = (Connection) context.getContext("DBConnection");
        BusinessDocument document = (BusinessDocument) bDoc;
        return process(document, connection);
    }

}
