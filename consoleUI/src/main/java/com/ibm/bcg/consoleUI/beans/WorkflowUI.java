/*
 * Forwards console requests about workflows and their handlers to a workflow manager and a handler
 * manager held in fields of the supertype. Each public method initializes a manager only when its
 * field is null, makes one or more calls on it, and closes every manager it used in a finally
 * block. Workflow and handler results are passed through localizeInfoDescription before they are
 * returned. Caught exceptions are logged, in most methods only when VERBOSE is set, and rethrown
 * unchanged. isValidWorkflowName and isUnderUse are built on the other public methods instead of
 * calling the managers directly.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkflowUI extends BaseUI implements WorkflowConstants
{
	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	/**
	 * Source control keyword information
	 */
	public static String SS_NAME = "$Workfile: WorkflowUI.java $"; // file name
    public static String SS_AUTHOR = "$Author: jdoe $"; // originator
    public static String SS_DATE = "$Date: 10/10/03 7:54p $"; // last filechange date
    public static String SS_VERSION = "$Revision: 3 $"; // current file version  
	
	/**
	 * Looks up one workflow by id and returns the manager's object after localizing it.
	 */
	public WorkflowInfo getWorkflow(ClientInfo clientInfo, Integer workflowId) throws Exception
	{
	
		try
		{
			// Lazy initialization: the manager is created only when the field is still null, so
			// later calls reuse whatever the field holds.
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			WorkflowInfo workflowInfo = workflowMgmt.findWorkflow(clientInfo, workflowId);
		localizeInfoDescription(clientInfo,workflowInfo);
		
			return workflowInfo;
			
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In getWorkflow(): " + e);
			
			throw e;
		}finally
		{
			// Runs on both the success and the exception path, so the manager is closed after
			// every call, including one that failed.
			close(workflowMgmt);
		}
	}

	public List getWorkflows(ClientInfo clientInfo) throws Exception
	{
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			List list = workflowMgmt.findWorkflows(clientInfo);
			
		// The whole list is handed to localizeInfoDescription at once rather than element by
		// element.
		localizeInfoDescription(clientInfo,list);
			
			return list;
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In getWorkflows(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	/**
	 * Returns the workflows that the manager's findValidWorkFlows reports for the pair of
	 * capability ids, localized. Its log message uses the name findValidWorkflows rather than this
	 * method's name.
	 */
	public List getValidWorkflows(ClientInfo clientInfo, Integer fromCapabilityId, 
												Integer toCapabilityId) throws Exception
	{
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			List list = workflowMgmt.findValidWorkFlows(clientInfo, fromCapabilityId, 
																					toCapabilityId);
		localizeInfoDescription(clientInfo,list);

			return list;
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In findValidWorkflows(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	/**
	 * Returns what updateWorkflow hands back, localized, rather than the argument passed in.
	 */
	public WorkflowInfo setWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws Exception
	{
		
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			WorkflowInfo retInfo =  workflowMgmt.updateWorkflow(clientInfo, info);
			localizeInfoDescription(clientInfo,retInfo);
			
			return retInfo;
			
			
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In setWorkflow(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	public WorkflowInfo createWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws Exception
	{
		
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			WorkflowInfo retInfo = workflowMgmt.createWorkflow(clientInfo, info);
			localizeInfoDescription(clientInfo,retInfo);
			
			return retInfo;
			
			
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In createWorkflow(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	/**
	 * Only delegates the removal, with no localization and no return value.
	 */
	public void deleteWorkflow(ClientInfo clientInfo, Integer workflowId) throws Exception
	{
		
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			workflowMgmt.removeWorkflow(clientInfo, workflowId);			
			
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "In deleteWorkflow(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	/**
	 * Builds the workflow's handler list in three stages: the handlers linked to the workflow,
	 * full handler objects fetched by their ids, and attributes attached by the workflow manager.
	 */
	public List getConfiguredHandlers(ClientInfo clientInfo, Integer workflowId) throws Exception
	{
		List configuredHandlers = new ArrayList();
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
			
			if(handlerMgmt == null)
					initHandlerMgmt();
			
			/* following workflow handler find will return Handler Info similar to Handler Info retrieved from handler.findHandler
			and will then need to attach attributes by calling workflowMgmt.updateHandlerAttributes()*/
			List list = workflowMgmt.findHandlers(clientInfo, workflowId);
			
			int limit = list.size();
			// Keeps the workflow manager's sequence. For example, if it lists handler 1002 with
			// order 2, the handler fetched for id 1002 is given order 2 and appended in that
			// position.
			for(int count = 0; count < limit; count++){
				HandlerInfo configHandler = (HandlerInfo)list.get(count);
				HandlerInfo currHandlerInfo = handlerMgmt.findHandler(clientInfo, 1000, 
																							configHandler.getId());
					
				currHandlerInfo.setOrder(configHandler.getOrder());
				configuredHandlers.add(currHandlerInfo);
			}
			// The list is replaced by the return value of updateHandlerAttributes, so what is
			// returned is that call's result.
			configuredHandlers = workflowMgmt.updateHandlerAttributes(clientInfo, 
														configuredHandlers, workflowId);
			logger.log(getClass(), 4, "Configured Handlers: " + configuredHandlers);
			
		}catch(Exception e)
		{
			// Logged whether or not VERBOSE is set.
			logger.log(getClass(), 1, "In getConfiguredHandlers(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
			close(handlerMgmt);
		}

		// Localization runs after the finally block, so the managers are already closed and a
		// failure here is not logged by the catch above.
		localizeInfoDescription(clientInfo,configuredHandlers);
		
		return configuredHandlers;
	}
	
	/**
	 * Returns every handler the handler manager finds, less those equal to an entry in
	 * configuredHandlers.
	 */
	public List getAvailableHandlers(ClientInfo clientInfo, List configuredHandlers) throws Exception
	{
		List availableHandlers = new ArrayList();
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			if(handlerMgmt == null)
					initHandlerMgmt();		
		
			// Replaces the empty list created above, so a null from findHandlers is what gets
			// localized and returned.
			availableHandlers = handlerMgmt.findHandlers(clientInfo, 1000);
		
			// Removal uses the list elements' equals. For example, all handlers {A, B, C} with
			// configured {B} leaves {A, C}.
			if(availableHandlers != null)
				availableHandlers.removeAll(configuredHandlers);
			
			logger.log(getClass(), 4, "Available Handlers: " + availableHandlers);
			
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "getAvailableHandlers(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
			close(handlerMgmt);
		}

		localizeInfoDescription(clientInfo,availableHandlers);
		return availableHandlers;
	}
	
	public void insertHandlers(ClientInfo clientInfo, List configuredHandlers, 
															Integer workflowId) throws Exception
	{
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			// Only the workflow manager is used here, so the handler manager is neither
			// initialized nor closed.
			workflowMgmt.insertHandlers(clientInfo, configuredHandlers, workflowId);
				
		}catch(Exception e)
		{
			// Logged whether or not VERBOSE is set, unlike updateHandlers below.
			logger.log(getClass(), 1, "insertHandlers(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}

	public void updateHandlers(ClientInfo clientInfo, List configuredHandlers, 
															Integer workflowId) throws Exception
	{
		try
		{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			workflowMgmt.updateHandlers(clientInfo, configuredHandlers, workflowId);
				
		}catch(Exception e)
		{
			if(VERBOSE)
				logger.log(getClass(), 1, "updateHandlers(): " + e);
			
			throw e;
		}finally
		{
			close(workflowMgmt);
		}
	}
	
	/** Checks that no existing workflow already uses the given name (case-insensitive, trimmed). */
	public boolean isValidWorkflowName(ClientInfo clientInfo, String workflowName)
	{
		boolean validity;
		// Any exception is caught and turned into false, so callers cannot tell a failed lookup
		// from a taken name. This includes one from getWorkflows or from a null name.
		try
		{
			// getWorkflows opens and closes the workflow manager itself.
			List list = getWorkflows(clientInfo);
			validity = true;
			int limit = list.size();
			for(int count = 0; count < limit; count++){
				WorkflowInfo workflowInfo = (WorkflowInfo)list.get(count);
				// Both sides are trimmed and compared ignoring case. For example, an existing "
				// Order Flow " matches the input "order flow", and the result is false.
				if(workflowInfo.getWorkflowDisplayName().trim().equalsIgnoreCase(workflowName.trim())){
					validity = false;
					break;
				}
			}
		}catch(Exception exp)
		{
			validity = false;
			logger.log(getClass(), 1, "isValidWorkflowName fails due to " + exp);
		}
		
		return validity;
		
	}
	
	/**
	 * Localizes each element in turn. Each element must be a WorkflowInfo, or the cast fails with
	 * ClassCastException.
	 */
	private void localizeWorkflowInfo(ClientInfo clientInfo, List workflowInfo)
	{
		int limit = workflowInfo.size();
		for(int count =0; count < limit; count++)
		{
			WorkflowInfo currInfo = (WorkflowInfo)workflowInfo.get(count);
			localizeInfoDescription(clientInfo,currInfo);
		}
	}
	
	
	
	/** Appends a fixed set of sample handler entries to the given list. */
	private void frameLists(List list)
	{
		// Appends four entries that pair the ids 1002 and 1003 with provider ids 0 and 1.
		HandlerInfo handlerInfo = new HandlerInfo();
		handlerInfo.setProviderId(new Integer(0));
		handlerInfo.setId(new Integer(1002));
		HandlerType hdType = new HandlerType();
		hdType.setHandlerType("ACTION.VALIDATION");
		ArrayList hdTypeList = new ArrayList();
		hdTypeList.add(hdType);
		handlerInfo.setHandlerTypes(hdTypeList);
		handlerInfo.setHandlerClassName("com.ibm.bcg.handler.InitialHandler");
		ArrayList hdAttribs = new ArrayList();
		HandlerAttributes hdAttrib = new HandlerAttributes();
		hdAttrib.setName("Attribute1");
		hdAttrib.setValue("Default1");
		hdAttribs.add(hdAttrib);
		hdAttrib = new HandlerAttributes();
		hdAttrib.setName("Attribute2");
		hdAttrib.setValue("Default2");
		hdAttribs.add(hdAttrib);
		// Only this first entry is given original attributes: Attribute1 and Attribute2 with
		// values Default1 and Default2.
		handlerInfo.setOriginalHandlerAttributes(hdAttribs);		
		list.add(handlerInfo);
		
		handlerInfo = new HandlerInfo();
		handlerInfo.setId(new Integer(1002));
		handlerInfo.setProviderId(new Integer(1));
		hdType = new HandlerType();
		hdType.setHandlerType("ACTION.TRANSFORMATION");
		hdTypeList = new ArrayList();
		hdTypeList.add(hdType);
		handlerInfo.setHandlerTypes(hdTypeList);
		handlerInfo.setHandlerClassName("com.tcl.bcg.handler.MyHandler");		
		list.add(handlerInfo);

		handlerInfo = new HandlerInfo();
		handlerInfo.setId(new Integer(1003));
		handlerInfo.setProviderId(new Integer(0));
		hdType = new HandlerType();
		hdType.setHandlerType("ACTION.DUPLICATE.CHECK");
		hdTypeList = new ArrayList();
		hdTypeList.add(hdType);
		handlerInfo.setHandlerTypes(hdTypeList);		
		handlerInfo.setHandlerClassName("com.ibm.bcg.handler.SyncHandler");
		list.add(handlerInfo);

		handlerInfo = new HandlerInfo();
		handlerInfo.setId(new Integer(1003));
		handlerInfo.setProviderId(new Integer(1));
		hdType.setHandlerType("ACTION.VALIDATION");
		hdTypeList = new ArrayList();
		hdTypeList.add(hdType);
		handlerInfo.setHandlerTypes(hdTypeList);		
		handlerInfo.setHandlerClassName("com.tcl.bcg.handler.MySyncHandler");
		list.add(handlerInfo);
	}
	
	/** following method retrieves all workflows affected by transforms having the given workflow id  */
	public List getTransformMap(ClientInfo clientInfo, Integer workflowId) throws Exception
	{
		
		try{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			// The manager's list is returned as is, without localization.
			return workflowMgmt.getTransformMap(clientInfo, workflowId);
				
		}catch(Exception e){
			if(VERBOSE)
				logger.log(getClass(), 1, "getTransformMap(): " + e);
			throw e;
		}finally{
			close(workflowMgmt);
		}
		
	}
	
	/** following method retrieves all workflows affected by partners having the given workflow id  */
	public List getPartnerMap(ClientInfo clientInfo, Integer workflowId) throws Exception
	{
		
		try{
			if(workflowMgmt == null)
				initWorkflowMgmt();
		
			// Like getTransformMap, returns the manager's list unlocalized and closes the manager
			// in the finally block.
			return workflowMgmt.getPartnerMap(clientInfo, workflowId);
				
		}catch(Exception e){
			if(VERBOSE)
				logger.log(getClass(), 1, "getPartnerMap(): " + e);
			throw e;
		}finally{
			close(workflowMgmt);
		}
	}
	
	/** To check if the given workflow is under use via partner and transform maps */
	public boolean isUnderUse(ClientInfo clientInfo, WorkflowInfo workflowInfo) throws Exception
	{
		// Each of the calls here opens and closes the workflow manager separately, so the manager
		// is used up to three times.
		List transformMap = getTransformMap(clientInfo, workflowInfo.getWorkflowId());
		List partnerMap = getPartnerMap(clientInfo, workflowInfo.getWorkflowId());
		// The workflow counts as in use when either map is non-null and non-empty. For example, an
		// empty transform map and a partner map with one entry gives true.
		if(validList(transformMap) || validList(partnerMap)){
			WorkflowInfo currWorkflowInfo = getWorkflow(clientInfo, workflowInfo.getWorkflowId());
			// Side effect: copies the freshly fetched display name into the caller's object. It
			// happens only when the method returns true.
			workflowInfo.setWorkflowDisplayName(currWorkflowInfo.getWorkflowDisplayName());
			return true;
		}
		return false;
	}

	/**
	 * Null-safe: a null list and an empty list both give false.
	 */
	private boolean validList(List list){
		if(list != null && list.size() > 0){
			return true;
		}
		return false;
	}
}
