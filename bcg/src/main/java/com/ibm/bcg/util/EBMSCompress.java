package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.util.ListIterator;

import javax.mail.internet.MimeBodyPart;

public class EBMSCompress {

    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69" +
            "(C) Copyright Example Corp. 2007 - All Rights Reserved." +
            "The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office.";

    private static final String sourceClass = EBMSCompress.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	
	//this the content type header to be attached to the content while using the compression
    private final String COMPRESSCONTENTTYPE="application/gzip";
    /**
	 * Compresses every attachment whose content type is listed in the
	 * compress MIME constituent of the document.
	 *
	 * @param vcDoc the business document
	 */

	public void compress(BusinessDocument vcDoc) {
	    String sourceMethod =  "compressSign";
        logger.entry(sourceClass, sourceMethod, "Entering-");
		String compressConstituent = vcDoc.getValue("TObcg.ro.ebxml.COMPRESSMIMECONSTITUENT");
		logger.entry(sourceClass, sourceMethod, "Compress Constitunet is " + compressConstituent);	
        
        //traverse through the attachments of the document
	    ListIterator attachments = vcDoc.getAttachments();

		while(attachments.hasNext())
		{
		    logger.debug(sourceClass, sourceMethod, "Some attachments exists");
		    AttachmentInterface attach = (AttachmentInterface)attachments.next();
		    		    
		    boolean isCompPresent = false;
		    MimeBodyPart mpCompress = null;
		    
			//doing compression
		    logger.debug(sourceClass, sourceMethod, "Will compress...");
		    isCompPresent = EBMSSecurityUtil.isContentPresent(attach.getContentType(), compressConstituent);		
			if(isCompPresent)
			{
	            logger.debug(sourceClass, sourceMethod, "Going to compress");
                try
				{					
				    vcDoc.addTempFile(attach.getFile().getAbsolutePath());
                    String fileLocation = attach.getFile().getAbsolutePath()+".compressed";
					File loc = new File(fileLocation);
                    doCompression(attach.getFile(),loc);
                    String conType = attach.getContentType();
					//need to append this compression content type to the current content-type header
                    attach.setContentType(conType+";" + COMPRESSCONTENTTYPE);
                    attach.setDescription("name: CompressedData");
                    attach.setFile(loc);
				} catch(Exception e1)
				{
					String args = "Error occured while compressing the document"+": in ASCompression";
					logger.error(sourceClass,sourceMethod, args);
	                vcDoc.setDocumentState("Failed");
	                logEvent(vcDoc, "410003", "Error", args, e1, sourceMethod);   //$NON-NLS-1$
	                logger.debug(sourceClass, sourceMethod, "Event Logged");
					
				}
			}
		  }
	logger.exit(sourceClass, sourceMethod,"Exiting--");
	return ;
	}
	
	//GZIP-compresses the given file into outFile.
	private void doCompression(File file, File outFile) throws Exception {
	    String sourceMethod =  "doCompression";
        logger.entry(sourceClass, sourceMethod, "Entering");

	    GZIPCompression ebMScompress = new GZIPCompression();
	    logger.debug(sourceClass, sourceMethod, "going to compress the data ");
        ebMScompress.compress(file,outFile);
		logger.debug(sourceClass, sourceMethod, "Successfully compressed the data" );
	}
    /**
     * Adds an event with the given code to the business document.
     *	
     * @param vcDoc The business document
     * @param eventCode  the event code - unique
     * @param faultType {see BCGDK}
     * @param args  any arguments
     * @param t For exceptions
     * @param sourceMethod  the method name from where you are logging 
     */
    private void logEvent(BusinessDocument vcDoc, String eventCode, String faultType, String args, Throwable t, String sourceMethod) {
        String[] logArgs = { eventCode, faultType, args };
        EventInfo enf = new EventInfo(eventCode, vcDoc.getVUID(), logArgs, t);
        vcDoc.addEvents(new EventInfo[] { enf });
    }
}
