package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class EBMSSign {
    
    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69" +
            "(C) Copyright Example Corp. 2007 - All Rights Reserved." +
            "The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office.";
    
    private static final String sourceClass = EBMSSign.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Signs the XML message of the business document. On failure the
	 * document is marked failed and an event is logged.
	 *
	 * @param vcDoc the business document
	 */

	public void signMessage(BusinessDocument vcDoc)
	{
	    String sourceMethod =  "signMessage";
        logger.entry(sourceClass, sourceMethod, "Entering-");
		boolean b = false;
		logger.debug(sourceClass, sourceMethod, "Going to sign the message");
		BCGXMLSignature xmlSign = new BCGXMLSignature();
		
		try {
			b = xmlSign.signXMLMessage(vcDoc);
            if(b){
                logger.debug(sourceClass, sourceMethod, "Successfully Signed");
					}else{
                logger.debug(sourceClass, sourceMethod, "Signing Failed");
                vcDoc.setDocumentState("Failed");
						logEvent(vcDoc,"410017", null, "unable to sign the document: check logs"  , null, null);
					}
		} catch (BcgException e) {
			logger.error(sourceClass, sourceMethod, "Signing of the document failed");

	            vcDoc.setDocumentState("Failed");
			if (e.getException() !=null){
	                logEvent(vcDoc,"410017", null, e.getException().toString()  , e.getException(), sourceMethod);
	            } else if (e.getArgs() !=null){
                logEvent(vcDoc,"410017", null, e.getArgs()  , e.getException(), sourceMethod);
            } else {
                logEvent(vcDoc,"410017", null, e.getMessage()  , e.getException(), sourceMethod);
	            }
		}
		logger.debug(sourceClass, sourceMethod,"Signed Successfully "+b);
		logger.exit(sourceClass, sourceMethod,"Exiting");
		return;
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
        String[] logArgs = { args };
        EventInfo enf = new EventInfo(eventCode, vcDoc.getVUID(), vcDoc.getDocumentParentUUID(), logArgs );
        vcDoc.addEvents(new EventInfo[] { enf });
    }
}
