/*
 * Runs XMLValidation with date-stamp and date-time-stamp checks on a document. When any resulting
 * new message ended in the Failed state, it writes a SponsorStateLog record about the document
 * through the given connection. If that write throws, an error message from Util.logError is
 * appended to the document's new messages. The Context-based process takes the connection from the
 * DBConnection context entry and delegates, and main runs the whole thing on a file with a null
 * connection.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.sponsor.db.SponsorStateLog;

import java.io.File;
import java.sql.Connection;

public class CanonicalXMLValidation implements BusinessProcess {

	public static final String copyright = 
	    "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69. "+
	    " (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. The source " +
	    "code for this program is not published or otherwise"+
	    "divested of its trade secrets, irrespective of what has been" +
	    "deposited with the U.S. Copyright Office. ";
   	
	/**
	 * These two values fill both the destination type default and the global usage code in the
	 * state log.
	 */
	public static final String USAGECD_TEST = "Test";
	public static final String USAGECD_PRODUCTION = "Production";
	
	
	private static final String sourceClass = CanonicalXMLValidation.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	public CanonicalXMLValidation() {
		super();
	}	
	
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
	{
		String sourceMethod = "process";
		
		// A null document returns null before any validation runs.
		if(vcDoc == null)
            return null;
        
        XMLValidation xmlValidationBP = new XMLValidation();
		xmlValidationBP.setValidateDateStamp( true);	
		xmlValidationBP.setValidateDateTimeStamp( true);
		BusinessDocument resultingVCDoc = xmlValidationBP.process(vcDoc , transConn);
		
		// Get the current state of the document
		String docStateCd = resultingVCDoc.getState().getCurrentState();
		
		
		m_logger.debug(sourceClass, sourceMethod, "Got document state: " + docStateCd);

		// Failure is judged from the new messages' final states, not from the document state
		// logged above.
		if (isVCDocFailed(resultingVCDoc)) {
			m_logger.debug(sourceClass, sourceMethod, "CanonicalXML validation failed");
			try {
				// Here we store the state and other information associated with the document
				SponsorStateLog spStateLog = new SponsorStateLog();
				spStateLog.initDuns = resultingVCDoc.getValue("InitiatingPartnerBusinessId");
				// procInstId and inboundVuid both get the document's VUID.
				spStateLog.procInstId = resultingVCDoc.getVUID();
				spStateLog.nextActCd = "UNP.SCON.VALERR";
				spStateLog.frBusinessId = resultingVCDoc.getValue("FromPartnerBusinessId");
				spStateLog.toBusinessId = resultingVCDoc.getValue("ToPartnerBusinessId");
				spStateLog.thisDocId = resultingVCDoc.getValue("DocumentId");
				spStateLog.systemMsgId = resultingVCDoc.getValue("x-aux-system-msg-id");
				// Read from the original document rather than the validated one. A missing value
				// defaults to Production.
				String destType = vcDoc.getValue("DestinationType");
				if(destType == null)
					spStateLog.destType = USAGECD_PRODUCTION;					
				else
					spStateLog.destType = destType;
		
				spStateLog.statusCd = 1;	
		
				// lookup value of production attribute by calling getValue()
				String prod = resultingVCDoc.getValue("x-aux-production");
				// A missing flag or "true" in any case means Production; any other value, such as
				// "false", means Test.
				if (prod == null || prod.equalsIgnoreCase("true"))
				{
						spStateLog.glbUsageCd = USAGECD_PRODUCTION;
				}
				else
				{
						spStateLog.glbUsageCd = USAGECD_TEST;	
				}
				spStateLog.inboundVuid = resultingVCDoc.getVUID();

				spStateLog.log(transConn);
			}
			catch (Exception e) {
				// isVCDocFailed returned true only for a non-null array, so the messages are
				// copied into an array one longer with the error placed last. For example, 2
				// existing messages give an array of 3 with the error at index 2, and it replaces
				// the document's new messages.
				Message[] resultingMsg = resultingVCDoc.getNewMessages();
				Message[] msgs = new Message [ resultingMsg.length + 1];
				System.arraycopy(resultingMsg, 0, msgs, 0, resultingMsg.length);
				m_logger.error(sourceClass, sourceMethod, e.getMessage(), e);
				
				Message aMsg = Util.logError(vcDoc,  
				 "230004",
				 "Failed",
				 this.getClass().getName(),
				 e.getMessage(),
				 "3",
				 e);
				msgs[resultingMsg.length] = aMsg;
				resultingVCDoc.clearNewMessages();
				resultingVCDoc.setNewMessages(msgs);
				return resultingVCDoc;
			}
		
		}
		
		return resultingVCDoc;
	}	
		
	public boolean reset() {
		return true;	
	}
	
	/**
	 * True when any new message's final state equals "Failed" exactly, matching case; a null or
	 * empty array gives false.
	 */
	private boolean isVCDocFailed(BusinessDocument doc) {
		// check for a failure
		Message[] mess = doc.getNewMessages();
		// scan the new messages and see if the original delivery was a failure
		if(mess!=null) {
			for(int i=0; i<mess.length; i++)
			{
				if (mess[i].getFinalState().equals("Failed"))
					return true;
			}
		}
		return false;
	}
	

	
	/**
	 * Command-line run: -protocol, -code, -version and -i each take the next argument. Code,
	 * version and file are required, and without any of them it prints usage and exits with status
	 * 0.
	 */
	public static void main(String[] args) {
		
        String protocol = null;
        String processCode = null;
        String processVer = null;
        String fileName = null;
      
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-protocol"))
            {
                protocol = args[++i];
            }
            else if (args[i].equalsIgnoreCase("-code"))
            {
                processCode = args[++i];
            }
            else if (args[i].equalsIgnoreCase("-version"))
            {
                processVer = args[++i];
            }
            else if (args[i].equalsIgnoreCase("-i"))
            {
                fileName = args[++i];
            }
        } 

        if (processCode == null || processVer == null || fileName == null)
        {
            System.out.println("Usage: java com.ibm.bcg.validation.xml.XMLValidation [options]");
            System.out.println("       -protocol      protocol name");
            System.out.println("       -code          process code");
            System.out.println("       -version       process version");
            System.out.println("       -i             file name");
            System.exit(0);
        }
        
		BusinessDocument vcDoc = new BusinessDocument(new VUID().getMessageID(), new File (fileName));
		// Protocol is optional and defaults to "xml".
		vcDoc.setValue("FromProtocolName", protocol == null ? "xml" : protocol);
		vcDoc.setValue("FromProcessCode", processCode);
		vcDoc.setValue("FromProcessVersion", processVer);
		vcDoc.setOriginalFile(new File(fileName));
		
		CanonicalXMLValidation xmlValidation = new CanonicalXMLValidation();
		xmlValidation.process(vcDoc, null);
    }

    /**
     * The connection comes from the context entry "DBConnection" and is cast to a JDBC Connection
     * before the call is delegated.
     */
    public BusinessDocumentInterface process ( Context context , BusinessDocumentInterface bDoc ) {
        Connection connection = (Connection)context.getContext("DBConnection");
        return process( (BusinessDocument)bDoc , connection );        
    }    
        
}
