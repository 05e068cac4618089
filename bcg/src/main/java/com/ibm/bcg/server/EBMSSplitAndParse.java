package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.util.ListIterator;

/**
 * Splits the attachments out of an ebXML document.
 * For each attachment of the document:
 * - Generate a BUSDOC and associate the attachment file to the BUSDOC
 * - populates the BUSDOC with header values copied from the parent document
 * - Calls Util to introduce the BUSDOC into the flow
 * Finally, marks the parent BusinessDocument as sent, or failed if a BUSDOC could not be introduced.
 */
public class EBMSSplitAndParse implements BusinessProcessInterface 
{

    /* The Copyright */
    public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69" +
    "(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office.";

    // Define the source class
    private static final String sourceClass = EBMSSplitAndParse.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    
    /**
     * Entry point into the class for processing from the Processing Runtime.
     * 
     * Gets the attachments from the BusinessDocument.
     * 
     * For each attachment:
     * - Generate a BUSDOC and associate the attachment file to the BUSDOC
     * - populates the BUSDOC with header values from the parent document
     * - Calls Util to introduce BUSDOC into the flow
     * 
     * Finally, marks the BusinessDocument as sent, or failed if a BUSDOC could not be introduced
     */
    public BusinessDocumentInterface process(Context context,BusinessDocumentInterface bDoc) 
    {
		final String sourceMethod ="process";
		logger.entry(sourceClass, sourceMethod,"Entering");
		
		BusinessDocument vcDoc = (BusinessDocument) bDoc;
		// Get the attachments from the BusinessDocument.
		ListIterator itr = vcDoc.getAttachments();
		
		// A null iterator returns the document as is, without the Sent state set at the end.
		if(itr == null)
		{
			logger.debug(sourceClass, sourceMethod, "No Attachments found");
			return vcDoc;
		}
		
		boolean failed = false;
		while(itr.hasNext())
		{
			logger.debug(sourceClass, sourceMethod, "Found Payload in the document");
			AttachmentInterface attach = (AttachmentInterface) itr.next();
			// Null entries in the attachment list are skipped.
			if (attach != null)
			{
				// Generate a BUSDOC and associate the attachment file to the BUSDOC
				BusinessDocument chBDO = new BusinessDocument(BCGUtil.generateUUID(),(attach.getFile()));
				// Each child gets its own UUID and the attachment's file. The parent's partner ids
				// and logging flag are copied as they stand, nulls included.
				chBDO.setValue("FromPartnerId", vcDoc.getValue("FromPartnerId"));
				chBDO.setValue("ToPartnerId", vcDoc.getValue("ToPartnerId"));
				chBDO.setValue("FromPartnerBusinessId", vcDoc.getValue("FromPartnerBusinessId"));
				chBDO.setValue("ToPartnerBusinessId", vcDoc.getValue("ToPartnerBusinessId"));
				chBDO.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("InitiatingPartnerBusinessId"));
				chBDO.setValue("doDAEDbLog", vcDoc.getValue("doDAEDbLog"));
				
				// A missing destination type defaults to Production. The receiver destination type
				// always mirrors the value chosen.
				if (vcDoc.getValue("DestinationType") != null)
				{
					chBDO.setValue("DestinationType", vcDoc.getValue("DestinationType"));
					chBDO.setValue("ReceiverDestinationType", vcDoc.getValue("DestinationType"));
				}
				else
				{
					//default to Production when no destination type is set
					chBDO.setValue("DestinationType", "Production");
					chBDO.setValue("ReceiverDestinationType", "Production");
				}
				// link the child document to its parent
				chBDO.setValue("BCG_PARENTINCLUSION", vcDoc.getVUID());
				chBDO.setValue("description", attach.getDescription());
				
				/**
				 * role, schema and version are only available on RtrAttachment
				 */
				if(attach instanceof RtrAttachment)
				{
					// Other attachment types get no payload role, schema or version values.
					chBDO.setValue("PayloadRole", ((RtrAttachment)attach).getRole());
					chBDO.setValue("PayloadSchema", ((RtrAttachment)attach).getRoleSchema());
					chBDO.setValue("PayloadSchemaVersion", ((RtrAttachment)attach).getRoleSchemaVersion());
				}

			    // A failure to introduce one child is logged and the loop continues. The parent is
			    // then marked Failed instead of Sent.
			    try
				{
			    	// Calls Util to introduce BUSDOC into the flow
			    	 Util.introduceBusDocIntoFlow(chBDO);
			    	 logger.debug(sourceClass, sourceMethod, "Successfully introduced the document in the flow");
				}
				catch(Exception e)
				{
					logger.error(sourceClass, sourceMethod, "unable to introduce the document in the flow");
					e.printStackTrace();
					failed = true;
				}
			}
		}

		//finally mark the BusinessDocument as sent, or failed if a child was not introduced
		vcDoc.setDocumentState(failed ? "Failed" : "Sent");
		logger.exit(sourceClass, sourceMethod, "Exiting");
		
		return vcDoc;
    }
    
    public boolean reset() 
    {
       return false;
    }
}
