package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.forms.UserForm;
import com.ibm.bcg.consoleUI.navigation.NavManager;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class extends VCBaseAction to handle password reset upon first log-in.
 */
public final class UpdatePasswordAction extends VCBaseAction {

	public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " +
			"(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights -" +
			" Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 *
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo The ClientInfo object containing information about the client
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */

	protected ActionForward vcPerform(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response,
	    ClientInfo clientInfo)
	    throws IOException, ServletException {

	  UsersUI userUI = new UsersUI();
	  Integer userId = null;
	  ActionErrors errors = new ActionErrors();
	  HttpSession s = request.getSession();
	  // Depends on navManager having been placed in the session by LogonAction. The home page is
	  // resolved the same way there, including the no-access fallback.
	  NavManager navManager = (NavManager) s.getAttribute("navManager");
	  String homePage = navManager.getHomePageAction();
	  ActionForward forward;
	  if ((homePage == null) || (homePage.equals("failed"))|| (homePage.equals(""))) {
	    forward = mapping.findForward("no-access");
	  }
	  else {
	    forward = new ActionForward(homePage);
	  }
	  // The target is computed before the update, so a successful update goes straight to the home
	  // page.
	  try {
	    UserForm uform = (UserForm) form;

	    // Password rules are enforced by the update call. A rejection arrives as VCBaseException
	    // with an event code.
	    userUI.updateUserPassword(clientInfo, clientInfo.getUserId(),uform.getPassword(), uform.getVerify());
	    return forward;
	  }
	    catch (VCBaseException vbe) {
	      //If event is not null, use it to determine the error message
	      // Otherwise, use a generic error message.
	      int eventCode = 0;
	      // With no event code, eventCode stays 0 and the default case reports a generic save
	      // error.
	      if (vbe.getEvent().getEventCode() != null)
	        eventCode = vbe.getEvent().getEventCode().intValue();

	      // Each known code maps to its own message key. Any other code, including 0, shows
	      // user.error.save.
	      switch (eventCode) {
	        case 101000:
	          errors.add("passwordMinimumLength", new ActionError("user.error.password.minimumLength"));
	            break;
	        case 101001:
	          errors.add("passwordInUse", new ActionError("user.error.password.passwordInUse"));
	          break;
	        case 101006:
	          errors.add("passwordInvalidCharacters", new ActionError("user.error.password.invalidCharacters"));
	          break;
	        case 101007:
	          errors.add("passwordNameError", new ActionError("user.error.password.name"));
	          break;
	          default:
	              errors.add("saveError", new ActionError("user.error.save"));
	      }
	      saveErrors(request, errors);
	      return mapping.findForward("update-password");
	    } catch (Exception e) {
	        e.printStackTrace();
               // A generic save error is reported so the password page is shown again with a
               // message.
               errors.add("saveError", new ActionError("user.error.save"));
               saveErrors(request, errors);
		return mapping.findForward("update-password");
	    }
	  }
	}
