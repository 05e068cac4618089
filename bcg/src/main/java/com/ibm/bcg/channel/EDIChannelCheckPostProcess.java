package com.ibm.bcg.channel;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowCache;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowInfo;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowStepInfo;
import com.ibm.bcg.edi.business.process.EDISourceValidator;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;

/**
 * Post-process handler for EDI documents. isApplies must run before process on the same instance,
 * because it stores the document in vcDoc, and process works on that field and returns it.
 */
public class EDIChannelCheckPostProcess implements ChannelCheckPostProcessHandler {

	public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69. "
			+ "(C) Copyright Acme Systems 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	/**
	 * Set only by isApplies and kept between calls, so process always acts on the document last
	 * passed to isApplies.
	 */
	BusinessDocument vcDoc = null;

	private static final String sourceClass = EDIChannelCheckPostProcess.class
	.getName();

	private static final BCGLogger log = LoggerFactory
		.getLoggerInstance(sourceClass);

	
	/* checks whether the doc is edi if yes then returns true */
	
	public boolean isApplies(BusinessDocumentInterface bDoc) {
		String sourceMethod = "isApplies";
		log.debug(sourceClass, sourceMethod, "Into isApplies of post process");
		vcDoc = (BusinessDocument)bDoc;
		String docSytax = vcDoc.getValue("FRBCG_DOCSYNTAX");
		// The syntax is matched ignoring case. A missing FRBCG_DOCSYNTAX value gives false.
		if (docSytax != null && docSytax.equalsIgnoreCase("EDI_TRANSACTION"))
			return true;
		else 
			return false;
	}

	/**
	 * noActiveConnection function gets called if the channel found is not
	 * enabled, if the channel Doc value is null. If the channel is validated it 
	 * gets the variableworkflowcache for the workflowid , and iterates through the steps
	 * and checks whether it has validation in it , if it is does not have validation then 
	 * messages are loaded to no validation in the workflow
	 * @param channel
	 *            Channel to check
	 * 
	 * @param con
	 *            DB connection to use
	 * 
	 */	
	
	public BusinessDocumentInterface process(Channel channel,Connection con) {
		String sourceMethod = "process";
		boolean hasValidation = false;
		EDISourceValidator ediValidator = new EDISourceValidator();
		// No channel is handled like a channel with a non-zero return code: noActiveConnection is
		// called and the stored document is returned.
		if (channel == null) {
			DebugLogger.debug(sourceClass, sourceMethod,"Into enabled chanel"+vcDoc);
			ediValidator.noActiveConnection(vcDoc, con);
			return vcDoc;
		}
		if (channel != null  && channel.returnCode == 0) {
			VariableWorkflowCache variableWorkflowCache = new VariableWorkflowCache();
			// getCache returns null when the cache manager is unavailable.
			variableWorkflowCache = (VariableWorkflowCache)getCache("104012"); 
			DebugLogger.debug(sourceClass, sourceMethod,"variableworkflowcache"
					+variableWorkflowCache);
			String actionIdStr = channel.WorkflowId;
			DebugLogger.debug(sourceClass, sourceMethod,"ActionStdstr"
					+actionIdStr);
			// WorkflowId must hold a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			VariableWorkflowInfo variableWorkflowInfo = variableWorkflowCache.getVariableWorkflowInfo(Integer.parseInt(actionIdStr));
			VariableWorkflowStepInfo vstepInfoArray[] = variableWorkflowInfo.getSteps();
			// The loop does not stop at the first match. Any step whose class name equals the
			// validation factory name, ignoring case, sets hasValidation.
			for (int i=0 ; i < vstepInfoArray.length ; i++){
				if(vstepInfoArray[i].getClassName().equalsIgnoreCase("com.ibm.bcg.edi.business.process.EDISourceValidationFactory")){
					DebugLogger.debug(sourceClass, sourceMethod,"Variable step has validation");
					hasValidation=true;
				}
			}
		}		
		// noValidation runs only for a zero return code with no validation step. When a validation
		// step is present, neither validator call is made.
		if (channel != null  && channel.returnCode != 0) {
			DebugLogger.debug(sourceClass, sourceMethod,"Into enabled chanel"+vcDoc);
			ediValidator.noActiveConnection(vcDoc, con);
		}else if(!hasValidation && channel != null  && channel.returnCode == 0){
			DebugLogger.debug(sourceClass, sourceMethod,"Into has Validation"+vcDoc);
			ediValidator.noValidation(vcDoc,con);
		}
		return vcDoc;
	}
	
	/**
	 * This overload always returns null. Only the Connection overload produces the document.
	 */
	public BusinessDocumentInterface process(Channel channel) {
		return null;
	}
	
	private CacheInterface getCache(String cacheCode) {
		String sourceMethod = "getCache";
		CacheInterface cacheInterface = null;
		BCGCacheMgr cacheMgr = null;
		
		cacheMgr = BCGAdminServiceFactory.getCacheManager();
		if (cacheMgr != null) {
			cacheInterface = (CacheInterface)cacheMgr.getCache(cacheCode);
		}
		return cacheInterface;
	}

}
