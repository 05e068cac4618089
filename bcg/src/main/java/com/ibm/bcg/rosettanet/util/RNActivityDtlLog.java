/*
 * Copies header values parsed from a RosettaNet message into named keys of a BusinessDocument, so
 * later steps can read activity details from the document alone. Three static overloads cover two
 * header layouts. The preamble overload only pulls out the usage code and hands off to the RNIF11
 * overload, while the RNIF20 overload also reads a delivery header. Each path writes into the
 * document passed in and, when debug output is enabled, ends by logging the document's string
 * form.
 */
package com.ibm.bcg.rosettanet.util;

import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class RNActivityDtlLog
{
   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

   /**
    * The class name serves both as the key for getting the logger and as the source class in each
    * debug call below.
    */
   private static final String sourceClass = RNActivityDtlLog.class.getName();
   private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    
	/**
	 * Takes the usage code from the preamble and defers to the usage-code overload, so both share
	 * one mapping; preambleData must not be null.
	 */
	public static void setRNActivityData(BusinessDocument	vcDoc, 
	    RNPreambleRNIF11Data preambleData,	    
		RNServiceHeaderRNIF11Data rnSHData)
	{
	    setRNActivityData(vcDoc, preambleData.getGlobalUsageCode(), rnSHData);
	}
	
	/**
	 * Writes the RNIF11 service header into the document and stores usageCode as given; the keys
	 * after the branch are written the same way whichever branch ran.
	 */
	public static void setRNActivityData(BusinessDocument	vcDoc, 
	    String usageCode,	    
		RNServiceHeaderRNIF11Data rnSHData)
	{        
        String sourceMethod = "setRNActivityData";        		
		// A null action instance id selects the signal fields and sets GlobalBusinessSignalCode;
		// otherwise the action fields fill the same keys and GlobalBusinessActionCode is set, so
		// only one of those two code keys is written per call.
		if (rnSHData.tran_actInstanceId == null)
		{
    		vcDoc.setValue("ActSigTrackInstanceId", rnSHData.sig_instanceId);
    		vcDoc.setValue("IRTGlobalBusinessActionCode", rnSHData.sig_inretoGBAC);
    		vcDoc.setValue("IRTInstanceId", rnSHData.sig_inretoInstanceId);                                	
    		vcDoc.setValue("GlobalBusinessSignalCode", rnSHData.sig_code);                                	
    		vcDoc.setValue("FromGlobalPartnerClassificationCode", 
    		    rnSHData.sig_fromPartGlobalBusClassCode);                                                                	
    		vcDoc.setValue("ToGlobalPartnerClassificationCode", 
    			rnSHData.sig_toPartGlobalBusClassCode);             
		}
		else
		{
    		vcDoc.setValue("ActSigTrackInstanceId", rnSHData.tran_actInstanceId);
    		vcDoc.setValue("IRTGlobalBusinessActionCode", rnSHData.tran_actInretoGBAC);
    		vcDoc.setValue("IRTInstanceId", rnSHData.tran_actInretoInstanceId);
    		vcDoc.setValue("GlobalBusinessActionCode", rnSHData.tran_actGBAC);  
    		vcDoc.setValue("FromGlobalPartnerClassificationCode", 
    			rnSHData.tran_actFromPartGlobalBusClassCode);
    		vcDoc.setValue("ToGlobalPartnerClassificationCode", 
    			rnSHData.tran_actToPartGlobalBusClassCode);
		}
        vcDoc.setValue("TransactionInstanceId", rnSHData.tran_tranInstanceIdentifier);                                                               	
		vcDoc.setValue("GlobalUsageCode", usageCode);                                                                		
		// The int attempt count is stored as text, e.g. 2 becomes "2".
		vcDoc.setValue("AttemptCount", Integer.toString(rnSHData.tran_attemptCount));
		vcDoc.setValue("FromService", rnSHData.svc_fromGlobalBusCode);                                                                		
		vcDoc.setValue("ToService", rnSHData.svc_toGlobalBusCode);
		vcDoc.setValue("GlobalDocFunctionCode", rnSHData.tran_actGlobalDocFuncCode);
		vcDoc.setValue("FromRole", rnSHData.tran_fromRoleClassCode);                                                                		
		vcDoc.setValue("ToRole", rnSHData.tran_toRoleClassCode);  		
		vcDoc.setValue("ActivityName", rnSHData.tran_tranCode);
		vcDoc.setValue("GlobalProcessCode", rnSHData.proc_globalProcCode);                                                                		
		vcDoc.setValue("ProcessId",rnSHData.proc_instanceId);
        // Checking loggability first means the string concatenation and vcDoc.toString() are only
        // evaluated when debug output at this level is enabled.
        if (m_logger.isLoggable(sourceClass,4))      
            m_logger.debug(sourceClass, sourceMethod, RNActivityDtlLog.class.getName() + ": " + vcDoc.toString());                                                                		
	}
	
	/**
	 * In the RNIF20 variant, the tracking id comes from the delivery header instead of the service
	 * header. This variant also records SecureTransportRequired and AttachmentNumber, but not
	 * TransactionInstanceId, AttemptCount or GlobalDocFunctionCode.
	 */
	public static void setRNActivityData(BusinessDocument	vcDoc, 
	    RNDeliveryHeaderRNIF20Data deliveryHdrData,	    
		RNServiceHeaderRNIF20Data rnSHData)
	{
        String sourceMethod = "setRNActivityData";        		
		vcDoc.setValue("ActSigTrackInstanceId", deliveryHdrData.msgTrackingId);
		vcDoc.setValue("IRTGlobalBusinessActionCode", rnSHData.act_GBAC);
		vcDoc.setValue("IRTInstanceId", rnSHData.act_msgTrackingInstanceId);
		// The in-reply-to keys above are written either way; a null action code marks a signal
		// here, so GlobalBusinessSignalCode is set instead of GlobalBusinessActionCode.
		if (rnSHData.act_actGBAC == null)		
		    vcDoc.setValue("GlobalBusinessSignalCode", rnSHData.act_sigGBSC);
        else
		    vcDoc.setValue("GlobalBusinessActionCode", rnSHData.act_actGBAC);
		
		vcDoc.setValue("GlobalUsageCode", rnSHData.globalUsageCode);
		vcDoc.setValue("SecureTransportRequired", deliveryHdrData.secTransReqInd);
		vcDoc.setValue("FromService", rnSHData.act_fromServiceBusServiceCode);
		vcDoc.setValue("ToService", rnSHData.act_toServiceBusServiceCode);
		vcDoc.setValue("FromRole", rnSHData.act_fromRoleClassCode);
		vcDoc.setValue("ToRole", rnSHData.act_toRoleClassCode);
		vcDoc.setValue("ActivityName", rnSHData.act_busActivityId);
		vcDoc.setValue("GlobalProcessCode", rnSHData.globalProcessIndicatorCode);
		// The attachment count is stored as text, e.g. no attachments gives "0".
		vcDoc.setValue("AttachmentNumber", Integer.toString(rnSHData.act_attachNumberOf));
		vcDoc.setValue("ProcessId",rnSHData.pipInstanceId);
        if (m_logger.isLoggable(sourceClass,4))      
            m_logger.debug(sourceClass, sourceMethod, RNActivityDtlLog.class.getName() + ": " + vcDoc.toString());                                                                		
	}
	
}
