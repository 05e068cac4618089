/*
 * Runs one pluggable ITranslation over a document's pre-processed payload as a business-process
 * step. process reads the bytes from the document's current location. translate then either hands
 * them to the translator, when RNDocType is REQ or RESP, or copies them unchanged. The result is
 * written to a temporary file in the in-process directory, which then becomes the document's
 * location. Event messages from every stage are gathered in one Vector and attached to the
 * document in a finally block. When translation fails, logRNGenExceptionState records a generic
 * error state through RNStateLog unless an x-VC-rnsignal value is present, and the document is
 * returned with its location unchanged.
 */
package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.translation.protocol.exception.ProtocolTranslationException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class RNToAnyProtocol implements com.ibm.bcg.server.BusinessProcess
{
    public static final String copyright =
            "Licensed Materials - Property of Exemplar Systems " + ", 5724-L68, 5724-L69. " 
            + "(C) Copyright Exemplar Systems Ltd. 2007 - " +
            		"All Rights Reserved. US Government Users Restricted Rights - " 
            		+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
            				"Exemplar Systems Ltd.";
    
	private static final String RNPARTSOBJ = "RNPartsObject";
	/**
	 * The fully qualified class name, used to obtain the logger and passed as the class argument
	 * to each log call.
	 */
	private static String sourceClass = RNToAnyProtocol.class.getName();
	private static BCGLogger m_logger = LoggerFactory
		.getLoggerInstance(sourceClass);
	
	private static Hashtable m_xlateClassNameMap = null;
    private static boolean m_initClassMap = false;
    private static Object m_lockObj = new Object();
	
	/**
	 * Assigned only by the constructor, which rejects null; translate calls translate, getOutput
	 * and getOutputEncoding on this one instance for every document.
	 */
	private ITranslation m_translatorClass = null; //the translation class
	
	/**
	 * RNToAnyProtocol constructor
	 * 
	 * @param translationCls is translation implementation of ITranslation 
	 */
	public RNToAnyProtocol(ITranslation translationCls) throws ProtocolTranslationException{
		// Failing here means a process instance can never be built without a translator.
		if( translationCls == null) {
			throw new ProtocolTranslationException("Missing translation class");
		}
		m_translatorClass = translationCls;
	}

	
	/**
	 * process translates content from source to target
	 * 
	 * @param vcDoc the vChannel business document containing raw data
	 * @param transConn database connection to use for DB
	 * operations during translation if any  
	 * @returns vcDoc with source content translated.
	 * Payload in translated source is saved on disk
	 */
	public BusinessDocument process(BusinessDocument vcDoc, 
                               Connection transConn) {
		String sourceMethod = "process";
        // The null check sits before the try, so a null document returns null without running the
        // finally block, which would otherwise call setNewMessages on it.
        if (null == vcDoc) {
            m_logger.debug(sourceClass, "process", "vcDoc = null");
            return null;
        }
        
        //keep track of entry and exit messages as well as any errors during
        //translation for debugging purpose.
        Vector msgVec = new Vector();
        Message msg = null;
        String thisClassName = this.getClass().getName();
        
		// Every return inside this try, including the early ones, passes through the finally
		// block, so the entrance message, any failure messages and the exit message all reach the
		// document in that order.
		try {
			//get pre-processed file containing the input content to translate
			File preProcessFile = vcDoc.getLocation();
            // The entrance event is logged before the null check, so it is recorded even when the
            // document has no input file.
            msg = Util.logInfo(vcDoc, 
                               ProtocolEventsConst.PROCESS_ENTRANCE, 
                               thisClassName,
                               thisClassName,
                               preProcessFile);
            msgVec.add(msg);
			m_logger.info(sourceClass, 
                          sourceMethod, 
                          "preProcessFile = " 
                          + preProcessFile);
			// With no input file only an INPUT_FILE error is recorded; unlike a translation
			// failure, no RosettaNet error state is logged and the document keeps its location.
			if (preProcessFile == null) {
				msg = Util.logError(vcDoc, 
                                    ProtocolEventsConst.INPUT_FILE, 
                                    "Failed", 
                                    thisClassName,
                                    null);
				msg.setValue("ResourceId", "300000");
                msgVec.add(msg);
				return vcDoc;
			}
			
            //read content from pre-processed file
			if ( preProcessFile.length() == 0 ) {
                // An empty file is only noted at debug level; processing still continues.
                StringBuffer dbgMsgBuf = new StringBuffer("content of file " );
                dbgMsgBuf.append(preProcessFile);
                dbgMsgBuf.append(" is 0");
				m_logger.debug(sourceClass, 
                               sourceMethod, 
                               dbgMsgBuf.toString());
			}
			byte [] scBytes = Util.readFile(preProcessFile);
            // The byte count is checked again after reading, also only for a debug message.
            if (scBytes.length == 0)
            {
                StringBuffer dbgMsgBuf = new StringBuffer("process(): content of file " );
                dbgMsgBuf.append(preProcessFile);
                dbgMsgBuf.append(" is 0");
                m_logger.debug(sourceClass, sourceMethod, dbgMsgBuf.toString());
            }
			
            // translate returns nothing, so these two buffers carry its results back: the
            // translated bytes and, if the translator reports one, the output encoding.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            StringBuffer outputEncoding = new StringBuffer();
			// Only ProtocolTranslationException is caught here; any other exception falls through
			// to the outer catch and is logged as TRANSFORM_FAIL there.
			try {
                //translate the incoming vcDoc payload
                translate(vcDoc, scBytes, outputStream, outputEncoding);			
            }
            catch (ProtocolTranslationException pte){
                // Builds, for example, "error while translating content from A ver. 1.0 to B ver.
                // 2.0" from the four protocol values on the document.
                StringBuffer tmpStr = new StringBuffer("error while translating content from ");
                tmpStr.append(vcDoc.getValue("FromProtocolName"));
                tmpStr.append(" ver. ").append(vcDoc.getValue("FromProtocolVersion"));
                tmpStr.append(" to ").append(vcDoc.getValue("ToProtocolName"));
                tmpStr.append(" ver. ").append(vcDoc.getValue("ToProtocolVersion"));
                m_logger.error(sourceClass, 
                               sourceMethod, 
                               tmpStr.toString() + ": " 
                               + pte.getMessage());
                // Messages attached to the exception by translate are merged so the finally block
                // stores them on the document.
                Vector tmpVec = pte.getVCDocMsgVec();
                if (tmpVec != null && tmpVec.size() != 0)
                {
                  msgVec.addAll(tmpVec);
                }
                // The error-state logging has its own catch, so a failure there is logged and its
                // messages merged instead of escaping process.
                try {
                   logRNGenExceptionState(vcDoc, transConn); 
                }
                catch (ProtocolTranslationException pte1){
                    m_logger.error(sourceClass, 
                                   sourceMethod, 
                                   "Translation failed to log RN GE state: " 
                                   + pte1.getMessage());
                    tmpVec = pte1.getVCDocMsgVec();
                    if (tmpVec != null && tmpVec.size() != 0)
                    {
                      msgVec.addAll(tmpVec);
                    }
                }   
                // On failure the document goes back with its original location and without
                // TransformedDoc being set.
                return vcDoc;
            }	
            
			m_logger.debug(sourceClass, 
                           sourceMethod, 
                           "Translated input RosettaNet service content to "  
                            + vcDoc.getValue("ToProtocolName"));
			
			//write transformed content to disk
			File transformedFile 
                = ProtocolUtil.newFile((File)vcDoc.getObject("InProcessDirectory"),
                               vcDoc.getVUID());
			// ProtocolUtil.newFile names the output after the VUID plus "_prot.tmp" inside
			// InProcessDirectory, e.g. VUID abc gives abc_prot.tmp.
			Util.writeFile(transformedFile, outputStream.toByteArray());
            outputStream.close();
            // The detail joins from-name, from-version, to-name and to-version with PIPE_STR, for
            // example "A|1.0|B|2.0".
            msg = Util.logInfo(vcDoc, 
                               ProtocolEventsConst.TRANSFORM_SUC,
                               thisClassName,
                               vcDoc.getValue("FromProtocolName") 
                                 + ProtocolEventsConst.PIPE_STR
                                 + vcDoc.getValue("FromProtocolVersion")
                                 + ProtocolEventsConst.PIPE_STR
                                 + vcDoc.getValue("ToProtocolName")
                                 + ProtocolEventsConst.PIPE_STR
                                 + vcDoc.getValue("ToProtocolVersion"),
                               transformedFile);
            msg.setValue("ResourceId", "320013");
            msgVec.add(msg);
			
			//set VCDoc object's location to "transformed"
            vcDoc.setLocation(transformedFile);
			// Once the location points at the transformed file, the pre-processed file is
			// registered with the document as a temp file by its absolute path.
			vcDoc.addTempFile(preProcessFile.getAbsolutePath());
            // OutboundEncoding is set only when the translator reported an encoding; an empty
            // buffer leaves any existing value in place.
            if (outputEncoding.length() > 0)
                vcDoc.setValue("OutboundEncoding", outputEncoding.toString());
			vcDoc.setValue("TransformedDoc", Boolean.TRUE.toString());
			// LogBeforePost is false when a ResponseURL is present and true otherwise.
			if (vcDoc.getValue("ResponseURL") != null){
				vcDoc.setValue("LogBeforePost", 
                               Boolean.FALSE.toString());
			}else{
				vcDoc.setValue("LogBeforePost", 
                               Boolean.TRUE.toString());
			}          
			m_logger.info(sourceClass, 
                          sourceMethod, 
                          "transformed file name = " + transformedFile);
			return vcDoc;
			
		} catch (Exception e) {
			// Catches any other exception thrown in the step and records TRANSFORM_FAIL with the
			// exception text and the exception itself before trying to log the RosettaNet error
			// state.
			msg = Util.logError(vcDoc, 
                                ProtocolEventsConst.TRANSFORM_FAIL, 
                                "Failed", 
                                thisClassName,
                                e.toString(),
                                "3",
                                e);
            msgVec.add(msg);
			m_logger.error(sourceClass, 
                           sourceMethod, 
                           "Exception: ", 
                           e);
            // As in the inner catch, a failure to log the error state is logged and its messages
            // merged rather than rethrown.
            try {
                logRNGenExceptionState(vcDoc, transConn); 
            }
            catch (ProtocolTranslationException pte){
                m_logger.error(sourceClass, 
                               sourceMethod, 
                               "Translation failed to log RN GE state: " 
                               + pte.getMessage());
                Vector tmpVec = pte.getVCDocMsgVec();
                if (tmpVec != null && tmpVec.size() != 0)
                {
                  msgVec.addAll(tmpVec);
                }
            }
			return vcDoc;
		} finally {
            // Runs after every return in the try and catch blocks, appending PROCESS_EXIT and
            // handing the whole collected list to setNewMessages.
            msg = Util.logInfo(vcDoc, 
                               ProtocolEventsConst.PROCESS_EXIT, 
                                thisClassName,
                                thisClassName);
            msgVec.add(msg);
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
		}
	}

	/** 
	 * reset() is used to reset any state residing in object before
	 * process is called again.
	 * @return true if successful
	 *         false otherwise
	 */
	public boolean reset() { return true; }

	/** 
	 * translate() is used to translate vcDoc's payload from
	 * RosettaNet service content to the target format.
	 * @param vcDoc the vChannel business document containing raw data
	 * @param inputDocContent the content to translate
	 * @param outputStream receives the translated content
	 * @param outputEncoding receives the output encoding, if any
	 */
    private void translate(BusinessDocument vcDoc, 
                           byte [] inputDocContent,
                           ByteArrayOutputStream outputStream,
                           StringBuffer outputEncoding)
              throws ProtocolTranslationException 
	{
		String sourceMethod = "translate";
        m_logger.debug(sourceClass, sourceMethod, "translate");
		
        Message msg = null;
		// A null translator yields a TRANSFORM_FAIL message with a fixed ResourceId, thrown inside
		// a ProtocolTranslationException so process can merge the message.
		if (m_translatorClass == null) {
			m_logger.error(sourceClass,
                           sourceMethod,
                           "Translator class is null.");
			msg = Util.logError(vcDoc, 
                                ProtocolEventsConst.TRANSFORM_FAIL, 
                                "Failed", 
                                this.getClass().getName(),
                                null,
                                "3");
            msg.setValue("ResourceId", "320016");            
            ProtocolTranslationException pte 
                = new ProtocolTranslationException("Translator class is null.");
            pte.addVCDocMsg(msg);
            throw pte;
		}
        byte [] rnsc; //holds the translated content
        //invoke the protocol translation code
        String vcDocType = vcDoc.getValue("RNDocType");
        // Only an RNDocType of REQ or RESP, in any letter case, goes through the translator; a
        // null or other value passes the input bytes through unchanged.
        if (vcDocType != null && 
            (vcDocType.equalsIgnoreCase("REQ")  || 
         vcDocType.equalsIgnoreCase("RESP")))
        {
           // The type given to the translator comes from RequestingDocumentId, not from RNDocType:
           // e.g. RNDocType "req" with a RequestingDocumentId set is translated as RESP.
           String docType = (vcDoc
                             .getValue("RequestingDocumentId") != null) ?
                             "RESP" : "REQ";
            try {          	
            	// getOutput is read only after translate has run on this document; any exception
            	// from either call is wrapped with its message and a TRANSFORM_FAIL message.
            	m_translatorClass.translate(vcDoc, inputDocContent, docType);
                rnsc = m_translatorClass.getOutput();
            }
            catch (Exception exc) {
                msg = Util.logError(vcDoc, 
                                ProtocolEventsConst.TRANSFORM_FAIL, 
                               "Failed", 
                               this.getClass().getName(),
                               exc.getMessage(),
                               "3",
                               exc);
                ProtocolTranslationException pte 
                    = new ProtocolTranslationException(exc.getMessage());
                pte.addVCDocMsg(msg);
                throw pte;
            }
        }
        else {
          rnsc = inputDocContent;
        }      
         // Writes the whole result into the caller's buffer, whether translated or passed through.
         outputStream.write(rnsc, 0, rnsc.length);            
         // The encoding is asked of the translator in both branches and appended only when not
         // null, so process otherwise sees an empty buffer.
         String outboundEncoding = m_translatorClass.getOutputEncoding();

        
        if (outboundEncoding != null)
            outputEncoding.append(outboundEncoding);
	}

    /** logRNGenExceptionState() logs a generic error state for the
     * RosettaNet process instance when translation fails
     */
    private void logRNGenExceptionState(BusinessDocument vcDoc, Connection transConn)
        throws ProtocolTranslationException
    {
       // The state is logged only when x-VC-rnsignal is absent; otherwise the method returns
       // without logging anything.
       Message msg = null;
       //log generic error only if x-VC-rnsignal is null
       if (vcDoc.getValue("x-VC-rnsignal") == null)
       {
          try {
             // Records next action GE with error code PRF.ACTN.GENERR, keyed by the initiating
             // partner business id and the process id, and passes transConn to log.
             RNStateLog rnStateLogger = new RNStateLog();
             rnStateLogger.initDuns 
                = vcDoc.getValue("InitiatingPartnerBusinessId");
             rnStateLogger.procInstId 
                = vcDoc.getValue("ProcessId");
             rnStateLogger.rnNextActCd = "GE"; 
             
             rnStateLogger.errReasonText 
                = "Failed to transform RosettaNet service content to target document format";
             rnStateLogger.errCd = "PRF.ACTN.GENERR";
             rnStateLogger.statusCd2 = 1;
             rnStateLogger.log(transConn, false);
          }
          catch (Exception ex)
          {
              // Any failure of the state log becomes a ProtocolTranslationException carrying a
              // TRANSFORM_FAIL message, which process catches and merges.
              msg = Util.logError(vcDoc, 
                                ProtocolEventsConst.TRANSFORM_FAIL, 
                               "Failed", 
                               this.getClass().getName(),
                               ex.toString(),
                               "3",
                               ex);
              ProtocolTranslationException pte 
                 = new ProtocolTranslationException(ex.getMessage());
              pte.addVCDocMsg(msg);
              throw pte;
          }  
       }
    }
    
    /**
     * Takes the DB connection from the context and delegates to
     * process(BusinessDocument, Connection).
     *
     * @param context The transfer object holding the DB connection
     * @param bDoc The document that is being processed
     */
	public BusinessDocumentInterface process(
		Context context,
		BusinessDocumentInterface bDoc)
	{
	    // Takes the connection stored under DBConnection; bDoc must be a BusinessDocument, since
	    // it is cast before delegating.
	    Connection connection = (Connection) context.getContext("DBConnection");
		return this.process( (BusinessDocument)bDoc, connection ) ;
	}
}
