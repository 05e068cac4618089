/*
 * Hands out XML validation processes to the workflow engine, with each interface call delegating
 * to the typed getInstance and returnInstance methods. A fresh XMLValidation is built per request
 * and nothing is pooled or kept between calls.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class XMLValidationFactory implements BusinessProcessFactory
{
	public static final String copyright =
		"Licensed Material - Property of Example Vendor. "
			+ " (C) Copyright Example Vendor - All Rights Reserved. ";
			
	private static final String sourceClass = XMLValidationFactory.class.getName();
	private static BCGLogger m_logger 				= LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * Any exception from the RouterProperty lookup is only printed, so construction itself does
	 * not fail.
	 */
	public XMLValidationFactory()
	{
		String sourceMethod = "XMLValidationFactory";
		try
		{
			RouterProperty vp = RouterProperty.getInstance();
			 vp = null; 
			 // level 4 is debug output
			 if (m_logger.isLoggable(sourceClass, 4))
	            m_logger.debug(sourceClass, "XMLValidationFactory", "XMLValidationFactory()");
	        
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public BusinessProcess getInstance(BusinessDocument vcDoc)
	{
		String sourceMethod = "getInstance";
	    if (m_logger.isLoggable(sourceClass, 4))
	        m_logger.debug(sourceClass, "getInstance", "getInstance()");
	
		// A null document yields null rather than a validator.
		if (vcDoc == null)
			return null;
	
		return new XMLValidation();
	}

	/**
	 * Empty, so returned processes are simply dropped.
	 */
	public void returnInstance(BusinessProcess bp,boolean isValid) 
	{
	}
	
	/**
	 * Always reports success, since the factory holds no per-instance state.
	 */
	public boolean reset()
	{
		return true;
	}
	
	public BusinessProcessInterface getBusinessProcess(
			Context context,
			Config workflowConfig,
			BusinessDocumentInterface bDoc)
	{
		// The context and workflow config are ignored, and a bDoc that is not a BusinessDocument
		// throws ClassCastException here.
		return getInstance((BusinessDocument) bDoc);
	}
	
	public void returnBusinessProcess(BusinessProcessInterface bp)
	{
		// Passes true for isValid, which returnInstance does not use.
		returnInstance((BusinessProcess) bp, true);
	}
}
