/*
 * Creates a destination type from the name typed on the receiver form and returns to the receiver
 * edit screen. The name is trimmed and checked against an alphanumeric rule that excludes the
 * characters in the console's special-characters property; a failed check stops before anything is
 * created. After creation, the new id and name are copied into the form, the session's
 * "destinationTypes" list is removed and loaded again, and for an FTP scripting receiver the
 * script values are loaded back into the form. Failures become a single general error on the same
 * forward.
 */
package com.ibm.bcg.consoleUI.action.destType;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.receiver.ReceiverAction;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DestTypeCreateAction extends VCBaseAction

{
	public static final String copyright =
		"Licensed Materials - "
			+ "Property of Acme 5724-E75,5724-E87,5724-L68,5724-L69 "
			+ "(C) Copyright Acme Inc. 2001,2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";

	/**
	 * Create Destination Type
	 * 
	 * <ul>
	 * <li>Create a Destination Type with the name entered on the form 
	 * <li>Finally return to the ReceiverEdit screen
	 * 
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @param clientInfo
	 * @exception IOException
	 * @exception ServletException
	 * @return A struts action forward object
	 */

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,	HttpServletResponse response, ClientInfo clientInfo)
	throws IOException, ServletException
	{
		DestinationTypeMgmtUI dt = new DestinationTypeMgmtUI();
		HttpSession httpSession = request.getSession();
		ReceiverForm rcvForm = (ReceiverForm) form;		
		DestinationTypeInfo destTypeInfo = new DestinationTypeInfo();
		ActionErrors errors = new ActionErrors();
		try {
			
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log( DestTypeCreateAction.class,	4,	"---| DestTypeCreateAction |---");
			logger.log( DestTypeCreateAction.class, 4, "vcPerform() begin.....");
						
			/*
			 * Form Data Validator
			 */
			ConsoleProperties consoleProperties = ConsoleProperties.getInstance();
			String specialCharsDestType = consoleProperties.getProp("bcg.console.specialChars");
			FormDataValidator validator = new FormDataValidator();
			String name = null;
			// With a property value of "#$" the rule reads "alphaNumeric|excchar=#$".
			String validationRuleDest = "alphaNumeric|excchar="+specialCharsDestType;
			
			// A null or empty name skips validation and leaves name null, so the key below is
			// taken straight from the form.
			if(rcvForm.getDestTypeName() != null && !rcvForm.getDestTypeName().equals("")){
				name = rcvForm.getDestTypeName().trim();
				String errMsg = validator.validate(name, validationRuleDest);
				// Any non-empty message counts as a failure. This early return saves only the
				// special-characters error, creates nothing and leaves the session list as it was.
				if(!errMsg.equals("")){
					logger.log(DestTypeCreateAction.class, 3,"found an error: " + errMsg);
					errors.add("destTypeSpecialCharsError", new ActionError("receiver.error.destType.specialChars", specialCharsDestType));
					saveErrors(request, errors);     
					return mapping.findForward("receiver-edit");
				}
			}
						
			/*
			 * Create a new Destination Type Info
			 */	    
			destTypeInfo.setDestinationTypeKey(name != null ? name : rcvForm.getDestTypeName());	    
			
			/*
			 * Invoke Create New DestinType
			 */	    
			try {	    
				// The returned info replaces the local one, so the id and name copied into the
				// form are the ones the created record holds.
				destTypeInfo = dt.createDestinationType(clientInfo, destTypeInfo);
				rcvForm.setDestTypeId(destTypeInfo.getDestinationTypeId().toString());
				rcvForm.setDestTypeName(destTypeInfo.getDestinationTypeName());
			} catch (VCBaseException vcbe) {
				// This catch does not stop the action: the session list is still reloaded and the
				// FTP values are still assigned after a failed create.
				errors.add("generalError", new ActionError( "receiver.error.operation.mode.directory.save"));
				vcbe.printStackTrace();
			}
	    
			// Removing the attribute first makes the next call build the list again from the
			// current destination types instead of keeping the old session value.
			logger.log( DestTypeCreateAction.class, 4, "removing DestTypes.....");
			httpSession.removeAttribute( "destinationTypes" );
			logger.log( DestTypeCreateAction.class, 4, "retrieving new list of DestTypes.....");
			ActionLists.getDestinationTypeList(clientInfo, httpSession);
			
			//set the dtMode to blank
			rcvForm.setDtMode("");
			
			//handle the FTPScripting scenario
			if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
			
				// A ReceiverAction instance is created only to call its assignFTPScriptValues
				// method, which is given a new, empty error map and receiver bean.
				ReceiverAction receiverAction = new ReceiverAction();
				ReceiverUI rcvUI = new ReceiverUI();
				HashMap errorMap = new HashMap();
				TransportInfo transportInfo = new TransportInfo();
				// A non-numeric transport id throws NumberFormatException. The general catch then
				// records a general error.
				transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
				
				//reload the FTP script values of the receiver into the form
				receiverAction.assignFTPScriptValues(request, clientInfo, errorMap, transportInfo, rcvUI, rcvForm);			
				
			}
			
			// The form is exposed under "ScheduleForm" only when no exception reaches the outer
			// catches.
			request.setAttribute("ScheduleForm",rcvForm);					
		} catch (VCBaseException vcbe) {
			// Both outer catches record the same general error key, so the user sees one message
			// whatever failed.
			errors.add("generalError", new ActionError( "receiver.error.operation.mode.directory.save"));
			vcbe.printStackTrace();
		} catch (Exception e) {			
			errors.add("generalError", new ActionError( "receiver.error.operation.mode.directory.save"));
			e.printStackTrace();
		}
		// This saves errors on every path except the validation failure, which saved its own error
		// and returned earlier.
		saveErrors(request, errors); 
	    return mapping.findForward("receiver-edit");	    
	}	
	   
}
