package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

/**
 * This class executes all service layer functions that work with FixedWorkflow.
 * 
 */
public class FixedWorkflowUI extends BaseUI {

	public static final String	copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public static String SS_AUTHOR    = "$Author: Alex Q Example $";
	public static String SS_DATE      = "$Date: 03/09/04 10:54AM $";
	public static String SS_NAME      = "$Workfile: FixedWorkflowUI.java $";
	public static String SS_VERSION   = "$Revision: 1 $";

		
		/**
		 * Gets <class> List </class> of workflow step objects.
		 * 
		 * @param clientInfo
		 *            Holds client-specific info like timezone, locale, etc.
		 * @param workflowId The workflow id
		 * @return <class> List </class> of workflow step objects
		 * 
		 */
		public List getWorkflowSteps(ClientInfo clientInfo, String workflowId) throws Exception {
			
			// The begin line is always logged, while the error line in catch depends on VERBOSE.
			logger.log(getClass(), 4, UIConstants.GET_WORKFLOW_STEPS + UIConstants.BEGIN);
			
			try {
				if (fixedWorkflowMgmt == null) {
					initFixedWorkflowMgmt();
				}
	
				// workflowId is forwarded unchecked; null or empty values are left to
				// fixedWorkflowMgmt.
				List ret = fixedWorkflowMgmt.getWorkflowSteps(clientInfo, workflowId);
	
				localizeInfoDescription(clientInfo, ret);
	
				return ret;
				
			} catch (Exception e) {
				if (VERBOSE) 
					logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_WORKFLOW_STEPS + UIConstants.COLON + e);
				throw e;
			} finally {
				// Close runs on every exit, including when initFixedWorkflowMgmt threw.
				close(fixedWorkflowMgmt);
			}
		}
		
		
		
		/**
		 * Gets <class> List </class> of workflow step handler objects.
		 * 
		 * @param clientInfo
		 *            Holds client-specific info like timezone, locale, etc.
		 * @param workflowStep The workflow step Id 
		 * @param configuredHandlers Flag on whether configured handlers (if true) or available handlers (if false)
		 * @return <class> List </class> of workflow step handler objects
		 * 
		 */
		public List getWorkflowStepHandlers(ClientInfo clientInfo, String workflowStep, boolean configuredHandlers) throws Exception {
			
			logger.log(getClass(), 4, UIConstants.GET_WORKFLOW_STEP_HANDLERS + UIConstants.BEGIN);
			
			try {
				if (fixedWorkflowMgmt == null) {
					initFixedWorkflowMgmt();
				}
	
				List ret = fixedWorkflowMgmt.getWorkflowStepHandlers(clientInfo, workflowStep, configuredHandlers);
	
				localizeInfoDescription(clientInfo, ret);
	
				return ret;
				
			} catch (Exception e) {
				if (VERBOSE) 
					logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_WORKFLOW_STEP_HANDLERS + UIConstants.COLON + e);
				throw e;
			} finally {
				close(fixedWorkflowMgmt);
			}		
		}
		

		
		/**
		 * Saves handlerList for the step and direction given. Nothing is returned, so unlike the
		 * getters there is no localization. The arguments are forwarded without checks.
		 */
		public void saveWorkflowStepHandlers(ClientInfo clientInfo, List handlerList, 
											 String workflowDirection, String stepId) 
											 throws Exception {
			
			logger.log(getClass(), 4, UIConstants.SAVE_WORKFLOW_STEP_HANDLERS + UIConstants.BEGIN);
			
			try {
				if (fixedWorkflowMgmt == null) {
					initFixedWorkflowMgmt();
				}
	
				fixedWorkflowMgmt.saveWorkflowStepHandlers(clientInfo, handlerList, workflowDirection, stepId);
	
				
			} catch (Exception e) {
				if (VERBOSE) 
					logger.log(getClass(), 1, UIConstants.IN + UIConstants.SAVE_WORKFLOW_STEP_HANDLERS + UIConstants.COLON + e);
				throw e;
			} finally {
				close(fixedWorkflowMgmt);
			}		
			
		}
		

}
