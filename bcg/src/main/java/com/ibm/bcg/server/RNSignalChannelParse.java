/*
 * Extracts routing fields from a RosettaNet signal or 0A1 document. Header values already on the
 * document are first copied into canonical field names. The document file is then schema-parsed
 * with its PIP's XPath queries to pull out document ids and a timestamp, and for 0A1 also partner
 * classification and supply-chain codes. The Context-based process entry point takes the database
 * connection from the context and delegates to the main process method. Failures become error
 * event messages rather than exceptions, and a finally block attaches the collected messages, so
 * callers always get the same document back.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Vector;

public class RNSignalChannelParse implements BusinessProcess {
	   public static final String copyright =
		      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." + "  (C) Copyright IBM Corp. 2001,2007 - " + "All Rights Reserved. " + "The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
	   
    /**
     * Used both as the logger's source class and as the class name reported in error events.
     */
    private static String thisClassName = RNSignalChannelParse.class.getName();
    private static final String sourceClass = RNSignalChannelParse.thisClassName;
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Returns vcDoc itself on every path, filled in as far as processing got. Callers learn of
     * failure through the messages attached by the finally block, not through an exception or a
     * null result.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
        String sourceMethod = "process";

        // Collects error messages from the parse-failure and exception paths; it stays empty on
        // success and on the early return.
        Vector msgVec = new Vector();
        try {
            // copy the auxiliary header values into the document
            vcDoc.setValue("FromPartnerBusinessId", vcDoc.getValue("x-aux-sender-id"));
            vcDoc.setValue("ToPartnerBusinessId", vcDoc.getValue("x-aux-receiver-id"));
		    vcDoc.setValue("FromProcessCode", vcDoc.getValue("x-aux-process-type"));
            vcDoc.setValue("SenderLocationId", vcDoc.getValue("x-aux-rnif-sender-location-id"));
            vcDoc.setValue("ReceiverLocationId", vcDoc.getValue("x-aux-rnif-receiver-location-id"));
            vcDoc.setValue("FromProcessVersion", vcDoc.getValue("x-aux-process-version"));
            vcDoc.setValue("FromPackagingName", vcDoc.getValue("x-aux-packaging"));
            vcDoc.setValue("FromPackagingVersion", vcDoc.getValue("x-aux-packaging-version"));
            // The initiating partner is defaulted to the sender only when no value is already
            // present, so an existing value is preserved.
            if (vcDoc.getValue("InitiatingPartnerBusinessId") == null) {
            	vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("FromPartnerBusinessId"));            	
            }
            vcDoc.setValue("FromProtocolName", vcDoc.getValue("x-aux-protocol"));
            vcDoc.setValue("FromProtocolVersion", vcDoc.getValue("x-aux-protocol-version"));

            // Only a non-null action code is copied, so an existing GlobalBusinessActionCode is
            // left untouched when the header is absent.
            String actionCd = vcDoc.getValue("IRTGlobalBusinessActionCode");
            if (actionCd != null) {
	            vcDoc.setValue("GlobalBusinessActionCode", actionCd);
            }
            
	      // If the document file is empty, it can't be parsed.
	      // So just return the document.
      	  if (vcDoc.getLocation().length() == 0) {
      		  return vcDoc;
      	  }
            
			String processCode = vcDoc.getValue("x-aux-process-type");
			String processVer = vcDoc.getValue("x-aux-process-version");
			m_logger.info(sourceClass, "process", "processCode=" + processCode + ", processVer=" + processVer);
            // The PIP definition is looked up by process code and version. A null result raises
            // event 110128 with "code|version" arguments, and the catch below turns that into a
            // 068 error message.
            RNPIP rnPip = RNInfo.getPIP(processCode, processVer);
            if (rnPip == null) {
                String args = processCode + "|" + vcDoc.getValue("x-aux-process-version");
                String errMsg = EventTextId.getEventText("110128", args);
                m_logger.error(sourceClass, "process", errMsg);
                throw new BcgException(errMsg, args, null, "110128");
            }

            // set up the parser
            XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();
        	PIPQueries pipQueries = PIPQueries.getInstance();

        	// Loads this PIP's XPath map into PIPQueries. Every query list below is fetched and
        	// attached to the parser only after this call.
        	pipQueries.setXPathQryMap(rnPip.getXPathQryMap());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getDocIdQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getDtsQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getReqDocIdQueries());
        	
        	// RN0A1/Signal add these
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getFrGlbClassCdQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getFrGlbSuppCDQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getToGlbClassCDQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getToGlbSuppCDQueries());
        	m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getGlbDocCDQueries());

            FileInputStream fis = new FileInputStream(vcDoc.getLocation());

            // Do the parse...
            boolean goodParse;
            // The finally closes the stream even if parse throws, so the file handle is released
            // before the outer catch logs the exception.
            try {
                goodParse = m_xmlParser.parse(fis, false);
            } finally {
                fis.close();
            }
            fis = null;
            // On a failed parse only the first entry of the parser's error list is reported, as a
            // 068 event with severity "3" and that error's text id as ResourceId. The full error
            // text goes to the log, and the document is returned carrying just that message.
            if (goodParse == false) {
                // parse failed
                Vector ev = m_xmlParser.getErrorList();
                EventDesc edesc = (EventDesc)ev.elementAt(0);
                Message msg = Util.logError(vcDoc, EventUtil.genEventCd("068"), //$NON-NLS-1$
                "Failed", //$NON-NLS-1$
                thisClassName, edesc.getPipedArgString(), "3"); //$NON-NLS-1$
                msg.setValue("ResourceId",edesc.getTextId());
                msgVec.add(msg);
                m_logger.fatal(sourceClass, "process", "Document parsing error: " + m_xmlParser.getErrors()); //$NON-NLS-1$ 
                
                return vcDoc;
            }

            m_xmlParser.getDocumentName();
            
            // Each getPossibleQueryValue call takes the value for one query list from the parsed
            // document. DocumentId is set even when no value is found, while RequestingDocumentId
            // is set only when one is.
            String docId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDocIdQueries());
            String reqDocId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getReqDocIdQueries());
            
            vcDoc.setValue("DocumentId", docId);
            if (reqDocId != null)            
                vcDoc.setValue("RequestingDocumentId", reqDocId);

            String docTS = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDtsQueries());
            vcDoc.setValue("DocumentDateTimestamp", docTS);
            
            String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");
            // Classification, supply-chain and document-function codes, plus the document name as
            // GlobalProcessActionCd, are extracted only for RN0A1. Signals stop at ids and
            // timestamp.
            if (vcDocType != null && vcDocType.equalsIgnoreCase("RN0A1")) {
            	String temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbClassCdQueries());
            	vcDoc.setValue("FromGlobalPartnerClassificationCode", temp);
            	
            	temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbSuppCDQueries());
            	vcDoc.setValue("FromSupplyChainCd", temp);
            	
            	temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbClassCDQueries());
            	vcDoc.setValue("ToGlobalPartnerClassificationCode", temp);
            	
            	temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbSuppCDQueries());
            	vcDoc.setValue("ToSupplyChainCd", temp);
            	
            	temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getGlbDocCDQueries());
            	vcDoc.setValue("GlobalDocFunctionCode", temp);
            	
            	vcDoc.setValue("GlobalProcessActionCd", m_xmlParser.getDocumentName());
            }
            // log the extracted values
            if (m_logger.isLoggable(sourceClass, 4)) {
                m_logger.debug(sourceClass, sourceMethod,
                "RNSignalChannelParse values: initBusinessId = " + vcDoc.getValue("InitiatingPartnerBusinessId"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             sender = " + vcDoc.getValue("FromPartnerBusinessId"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             receiver = " + vcDoc.getValue("ToPartnerBusinessId"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             frPackaging = " + vcDoc.getValue("FromPackagingName"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             frPackagingVer = " + vcDoc.getValue("FromPackagingVersion"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             frProtocol = " + vcDoc.getValue("FromProtocolName"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             frProtocolVer = " + vcDoc.getValue("FromProtocolVersion"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             processcd = " + vcDoc.getValue("FromProcessCode"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             processver = " + vcDoc.getValue("FromProcessVersion"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             docid = " + vcDoc.getValue("DocumentId"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             docts = " + vcDoc.getValue("DocumentDateTimestamp"));
                m_logger.debug(sourceClass, sourceMethod,
                "                             reqdocid = " + vcDoc.getValue("RequestingDocumentId"));
            }
            return vcDoc;
        } catch (Exception e) {
            Message msg = Util.logError(vcDoc, EventUtil.genEventCd("068"), //$NON-NLS-1$
            "Failed", //$NON-NLS-1$
            thisClassName, e.getMessage(), "3", e); //$NON-NLS-1$
            msgVec.add(msg);
            m_logger.info(sourceClass, "process", "Exception=" + e.getMessage());
            e.printStackTrace();
            return vcDoc;
        } finally {
            // Runs on every exit, including the early returns, and sets an empty array when
            // nothing failed.
            vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
        }
    }

    /**
     * The class keeps no per-call instance state, so reset has nothing to clear and always reports
     * success.
     */
    public boolean reset() {
        return true;
    }
    /**
     * Standalone run: reprocesses the file named by args[0] every five seconds with no database
     * connection and prints the resulting document. It loops until an exception, such as a missing
     * argument, ends it.
     */
    public static void main(String[] args) throws Exception {
        RouterProperty.getInstance();
        try {
             while(true) {
               System.out.println("-----------------------------------------------");
               RNSignalChannelParse p = new RNSignalChannelParse();
               BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(args[0]));
               p.process(vcdoc, null);
               System.out.println(vcdoc.toString());
               Thread.sleep(5000);
             } 
        } 
        catch(Exception e)
          {e.printStackTrace(); 
        }
    }
    /**
     * Adapter for the workflow interface. It fetches the connection stored under "DBConnection" in
     * the context and casts bDoc, which must be a BusinessDocument, before calling the main
     * process method.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        Connection connection = (Connection)context.getContext("DBConnection");//$NON-NLS-1$
        return  process((BusinessDocument)bDoc, connection);
    }
}
