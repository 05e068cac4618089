/*
 * Chooses one channel out of several candidates for ebMS traffic by matching each channel's
 * connection profile response type against whether the document asks for a synchronous reply.
 * isApplies must run first on the same instance. It stores the document in vcDoc, which process
 * then reads and writes, so an instance holds per-document state. A channel with no PROFILEID
 * attribute counts as the base channel and is the fallback.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.ConnectionProfileUpdate;
import com.ibm.bcg.server.cache.docmgr.DocMgrConfigCache;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;

/**
 * This preprocess handler for ebMS spec requires the channel
 * to check the responsetype.
 *
 */
public class EBMSChannelCheckPreprocess implements com.ibm.bcg.channel.ChannelCheckPreProcessHandler{

	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";
	
	private static final String sourceClass = EBMSChannelCheckPreprocess.class.getName();
	
	private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
	
	public BusinessDocument vcDoc = null;
	
	final String SYNC = "Synchronous";
	final String ASYNC = "Asynchronous";
	
	public static HashMap cache = null;
	/**
	 * Returns true if the vcDoc contains the key FREBMSChannelPreprocess 
	 * and value is "y" 
	 */
	public boolean isApplies(BusinessDocumentInterface bDoc) {
		final String sourceMethod = "isApplies";
		DebugLogger.logDebug(log, sourceClass, sourceMethod, "Entering");

		DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into isApplies of channelcheckpreprocess",bDoc);

		// Saved for process, which reads SyncReply from this document and records the chosen
		// ebMSRespType on it.
		vcDoc =  (BusinessDocument)bDoc;
		String isApplies = vcDoc.getValue("FREBMSChannelPreprocess");

		// Only the exact lowercase string "y" enables the handler; "Y", null or any other value
		// gives false.
		if ("y".equals(isApplies))
		{
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "This requires a ebms channel");
			return true;
		}

		return false;
	}
	/**
	 * Picks the channel whose connection profile response type matches the
	 * requested sync mode, falling back to the base channel.
	 */
	public Channel process(Channel []channel) {

		final String sourceMethod = "process";
		log.entry(sourceClass, sourceMethod, "Entering---");

		String responseType = null;
		Object connProfile = null;
		boolean isSync = false;
		int i = 0;
		int connProfileId = -1;
		int baseChannel = -1;
		
		if(channel == null)
		{
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "Channel is null ");
			return null;
		}
		
		// A single candidate is returned without checking its profile or setting ebMSRespType.
		if(channel.length == 1)
			return channel[0];

		// Only the exact string "true" selects synchronous mode; a missing value means
		// asynchronous.
		if("true".equals(vcDoc.getValue("SyncReply")))
		{
			isSync = true;
		}
		DebugLogger.logDebug(log, sourceClass, sourceMethod, "Synchronous connection required for EBMS "+isSync);	
	
		ConnectionProfileUpdate connProfUpdate = DocMgrConfigCache.getConnectionProfileUpdate();
		
		for(;i< channel.length;i++)
		{
			
			connProfile = channel[i].AttributeValues.get("PROFILEID");
			
			if(connProfile != null)
			{
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "Connection Profile is not null going to check for response type");	
				if(connProfile instanceof Integer)
				{
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "its an instance of Integer");
					// DBChannelCheck stores PROFILEID as a String, which goes to the parse branch
					// below. A non-numeric string throws NumberFormatException out of process.
					connProfileId = ((Integer)connProfile);
					
				}
				else
				{
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "Conn Profile id is a instance of String");	
					connProfileId = Integer.parseInt((String)connProfile);
				}
			
				responseType = connProfUpdate.getResponseType(connProfileId);	
			}			
			else
			{
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "its a base channel");
				// If several channels lack a profile, the last one seen becomes the base channel.
				baseChannel = i;
			}
			
			// Example: with SyncReply "true" and candidates [base, Asynchronous profile,
			// Synchronous profile], the loop breaks at i = 2. It sets ebMSRespType to Synchronous
			// and returns that channel.
			if(isSync && SYNC.equalsIgnoreCase(responseType))
			{
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "Required a sync channel and got the sync channel");
				vcDoc.setValue("ebMSRespType",SYNC);
				break;
			}
			else if(!isSync && ASYNC.equalsIgnoreCase(responseType))
			{
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "Required a async channel and got the async channel");
				vcDoc.setValue("ebMSRespType",ASYNC);
				break;
			}
			
		}
			
		// No profile matched the requested mode, so the base channel, if any, is used instead. In this case
		// ebMSRespType is left unset.
		if(i== channel.length)
		{
				log.exit(sourceClass,sourceMethod,"Returning the base channel");
				// Example: with SyncReply "true" and candidates [base, Asynchronous profile], the
				// loop ends with i = 2, so channel[0] is returned. With no base channel the result
				// is null.
				return baseChannel == -1 ? null : channel[baseChannel];
		}
		
		log.exit(sourceClass,sourceMethod,"found the desired channel");
		return channel[i];		
	}
}
