package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Determine if EBMSProtocolParse workflow processing applies to the incoming message
 * based on the presence of a 'SOAPAction' header that contains "ebXML"
 */
public class EBMSProtocolParseHandler  implements BusinessProcessHandlerInterface
{
	/* The Copyright */
	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";
	
	private static final String sourceClass = EBMSProtocolParseHandler.class.getName();
	private static final BCGLogger logger =LoggerFactory.getLoggerInstance(sourceClass);	
	
	/*
	 * Context kept from init for use in process
	 */
	private Context context;
	
    public EBMSProtocolParseHandler()  
    {
    	// Nothing to do.
    }

    /**
     * Keeps the context for process, which passes it on. applies does not use it.
     */
    public void init(Context context, Config workflowConfig)
    {
    	final String sourceMethod = "init";
    	logger.entry(sourceClass, sourceMethod, "Entering");
    	this.context = context;
    	logger.exit(sourceClass, sourceMethod, "Exiting");
    }
    
	/**
	 * Determines if EBMSProtocolParse workflow processing applies to the incoming message
	 * based on the presence of a 'SOAPAction' that contains "ebXML".
	 *
	 * @param bDoc the incoming document
	 * @return boolean
	 */    
    public boolean applies(BusinessDocumentInterface bDoc) 
    {
    	final String sourceMethod = "applies";
    	logger.entry(sourceClass, sourceMethod, "Entering");
    	boolean applies = false;
    	
    	BusinessDocument vcDoc = (BusinessDocument) bDoc;
    	String docType = vcDoc.getValue("SOAPAction");
    	logger.debug(sourceClass, sourceMethod, "SoapAction is " + docType);
    	// The SOAPAction value on the document takes precedence. The transport headers are
    	// consulted only when it is absent.
    	if (docType == null)
    	{
    		HashMap transHM = bDoc.getTransportHeaders();
    		if (transHM != null) docType = (String) transHM.get("SOAPAction");
     		logger.debug(sourceClass, sourceMethod, "SoapAction from transhdrs is " + docType);
    	}
    	/*
    	 * If SoapAction is ebXML it is an ebMs doc
    	 */
		if (docType != null && ("\"ebXML\"".equalsIgnoreCase(docType) ||
								"ebXML".equalsIgnoreCase(docType) ||
								docType.indexOf("ebXML")!=-1 ))
		{
    		// Any SOAPAction containing "ebXML" in that exact case matches, quoted or not. The
    		// equalsIgnoreCase checks add only exact forms in other cases, such as EBXML.
    		logger.debug(sourceClass, sourceMethod, "Setting applies as true");
    		applies = true;
		}
		else
		{
			/*
			 * Do a look-ahead on the document content to see if it is ebMS compatible
			 */
			
			final int lookAheadSize = 8 * 1024;  //we need first 8K of the message or the entire document
									 //if its less than 8k bytes.
			byte [] fewBytes = new byte[lookAheadSize];
			// Fallback look-ahead: a single read of at most the first 8 KB (8 * 1024 = 8192 bytes)
			// of the document file.
			FileInputStream possibleebXMLFile = null;
			try {
				possibleebXMLFile = new FileInputStream(bDoc.getDocument());
				//first lookAheadSize bytes from file
				possibleebXMLFile.read(fewBytes);
			}
			catch (FileNotFoundException e)
			{
					// Open and read errors are only logged, never rethrown. The check below then
					// runs on whatever the buffer holds.
					logger.error(sourceClass, sourceMethod, "FileNotFoundException", e.fillInStackTrace());
			}
			catch (IOException e)
			{
				logger.error(sourceClass, sourceMethod, "FileNotFoundException", e.fillInStackTrace());
			}
			finally
			{
				if(possibleebXMLFile!=null)
				{
					try
					{
						possibleebXMLFile.close();
					} catch (IOException e) {
						logger.error(sourceClass, sourceMethod,"error in closing the file connection",e.fillInStackTrace() );
					}
				}
				possibleebXMLFile= null;
			}
	
			// Bytes are decoded with the platform default charset and upper-cased, so both tokens
			// match in any case. They need not be adjacent or related.
			String verifyString = new String(fewBytes).toUpperCase();
			if (verifyString != null )
			{
				logger.debug(sourceClass, sourceMethod, "VerifyString is not null ");
				//just check SoapAction case insensitive, its either there or not 
				//rest will be checked in parser later on.
				if(verifyString.indexOf("SOAPACTION") != -1
					&& verifyString.indexOf("EBXML") != -1)
				{
					logger.debug(sourceClass, sourceMethod, "its a ebXML document");
					applies = true;				
				}
			}
		}
    	logger.exit(sourceClass, sourceMethod, "Exiting: applies method returns " + applies);
    	return applies;
    }
   
    /**
     * Invokes the actual ebXML Transport processing (splitting and ebMS parsing)
     * of incoming messages.
     * 
     * @param bDoc the incoming ebXML/EBMS package
     * @return BusinessDocument which is re-constructed in the EBMSProtocolParse steps
     */
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) 
	{
		// Creates a new parser per document and hands it the context saved in init, so init must
		// have run first.
		return (new EBMSProtocolParse()).process(context,bDoc);
	}

}
