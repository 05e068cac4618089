package com.ibm.bcg.consoleUI.action.eventCodes;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.forms.EventCodeForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Event code is being modified/added. If an error occurs, display previous page; otherwise
 * display event code view with new information.
 *
 */
public final class EventCodeSaveAction extends VCBaseAction implements EventCodeConstants {

    public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    // Overridden base class methods.

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo ClientInfo (to EJB) for this session.
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
	@Override
	public ActionForward vcPerform
	    (ActionMapping mapping, ActionForm form,
	     HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	        throws IOException, ServletException {

	    // Working variables
	    HttpSession session  = null;
	    EventCodeForm eventForm   = null;
	    EventCodeUI eventCodeUI = null;
	    EventCodeInfo info = null;

	    // Any exception from mapping or saving is caught below, so this method always ends in one
	    // of the two named forwards.
	    try
	    {
			// Gather needed references.
		  	session = request.getSession();
		  	eventForm = (EventCodeForm) form;
		  	eventCodeUI = new EventCodeUI();
		  	info = new EventCodeInfo();
			// Form fields are copied first so that the request-only values set below overwrite
			// them.
			DataMapper.object2Object(eventForm, info);
			// Visibility is a bit mask built only from which checkboxes were submitted, not their
			// values: viz1 adds 1, viz2 adds 2 and viz4 adds 4. For example, viz1 plus viz4 gives
			// 5, and none checked gives 0.
			int visibility = 0;
			//Determines if user has selected checkboxes for visibility
			//If selected, sets visibility number as defined by appropriate user role
			if (request.getParameter("viz1") != null ) {
				visibility++;
			}
			if (request.getParameter("viz2") != null ) {
				visibility+=2;
			}
			if (request.getParameter("viz4") != null ) {
				visibility+=4;
			}
			info.setVisibility(visibility);
			// An unchecked checkbox is not submitted, so a missing parameter means false. When it
			// is present, the value copied from the form stands.
			if (request.getParameter("alertableFlg") == null ) {
				info.setAlertableFlg(false);
			}
			// The returned info replaces the local copy, and the next line copies whatever the
			// save returned back onto the form.
			info = eventCodeUI.setEventCode(clientInfo, info);
			DataMapper.object2Object(info,eventForm);
			//Update status to readonly to display event code page
			eventForm.setMode("readonly");
	    }
	    catch (Exception e)
	    {
            e.printStackTrace();
            // Stay on the edit page, still in edit mode, so the unsaved entries are shown again.
            return mapping.findForward("eventcode-edit");
        }

        return mapping.findForward("eventcode-edit");
    }

}
