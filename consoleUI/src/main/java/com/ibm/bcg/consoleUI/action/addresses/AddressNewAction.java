package com.ibm.bcg.consoleUI.action.addresses;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerAddressForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AddressNewAction extends VCBaseAction
implements ContactConstants {

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an <code>ActionForward</code> instance describing where and how control
     * should be forwarded, or <code>null</code> if the response has already
     * been completed.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo The ClientInfo Object for this user
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

		Integer partnerId = null;
        new Vector();
		PartnersUI partnersUI = new PartnersUI();

        HttpSession session = request.getSession();
		
        PartnerAddressForm addrForm = (PartnerAddressForm) form;
        addrForm.reset();

		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(this.getClass(), 3, "vcPerform() begin...");

        try {
          addrForm.reset();
            ActionLists.getAddressTypeList(clientInfo, session);
		} catch (Exception e) {
			logger.log(this.getClass(), 3, "vcPerform() failed to load address type list: " + e);
			throw new ServletException("Unable to load address type list", e);
		}

        return ( mapping.findForward("address-edit") );

    }

}
