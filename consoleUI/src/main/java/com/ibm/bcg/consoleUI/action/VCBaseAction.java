package com.ibm.bcg.consoleUI.action;

import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base class for all actions. Subclasses implement vcPerform, and perform cannot be overridden.
 */
public abstract class VCBaseAction extends Action {
	public static final String copyright = "(C) Copyright Example Vendor. All Rights Reserved.";

 /**
  * Logger object for logging
  */

 protected  Logger logger;

	/**
	 * Struts 1.2's controller calls execute; the console's actions are written to perform.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return perform(mapping, form, request, response);
	}
 /**
  * This method defines the template to be followed for all struts
  * actions. <BR>
	*/
	public final ActionForward perform(
	ActionMapping mapping,
	ActionForm form,
	HttpServletRequest request,
	HttpServletResponse response)
   throws IOException, ServletException {

			//Struts Action forward that might be returned to the controller
			ActionForward actionForward=null;
			//ClientInfo for the user
			ClientInfo clientInfo=null;

			try {

				//Get the Session
				HttpSession session=request.getSession();

				//Get the ClientInfo from session
				clientInfo=(ClientInfo)session.getAttribute("clientInfo");

				// Without a clientInfo in the session, only the three logon paths are run. Every
				// other path is sent to the "logon" forward.
				if(clientInfo == null ) {
					// Check if it is logon action else forward to logon.
					String actionPath = mapping.getPath();
					if( "/logon".equals(actionPath) || "/ldapLogon".equals(actionPath) || "/turnoffldap".equals(actionPath))
						;     // do nothing
					else
						return mapping.findForward("logon");
				}

				logger = LoggerFactory.getLoggerInstance();

		  logger.log(this.getClass(),4,"encoding is: "+request.getCharacterEncoding());
		  // Forms extending VCBaseForm receive the clientInfo before vcPerform runs. On logon
		  // paths it may be null.
		  if( form instanceof VCBaseForm) {
				 VCBaseForm myForm = (VCBaseForm)form;
				 myForm.setClientInfo(clientInfo);
			}

		 //check if it is a multi part form data,if so convert all get methods in the form

		 if ( ( request.getContentType() != null && request.getContentType().startsWith("multipart/form-data")) )				
		   DataMapper.utfFormConverter(form);

			//DO REAL ACTION
			actionForward=vcPerform(mapping,form,request,response,clientInfo);

		} catch(Exception e) {
			//Display the error in case
			if(e instanceof VCBaseException){
							// An expired session is sent to the "logon" forward; any other
							// exception is passed to the controller.
							EventInfo eventInfo = ((VCBaseException)e).getEvent();
							if(eventInfo.getEventCode().intValue()==103013){
									//session expired: nothing is printed
									actionForward = mapping.findForward("logon");
							}else{
			 						e.printStackTrace();
			 						throw new ServletException(e);
							}
			} else {
							e.printStackTrace();
							throw new ServletException(e);
			}
		}

				//Return navigation forward
			return(actionForward);
		}

	/**
	 * Struts call back invoked by template implementation
	 */
	protected abstract ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException;
}
