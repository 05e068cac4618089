package com.ibm.bcg.consoleUI.action.addresses;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AddressListAction extends VCBaseAction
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
        List addressList = new Vector();
		PartnersUI partnersUI = new PartnersUI();

        HttpSession session = request.getSession();

        boolean isAlerts = false;

        try {
            if (session.getAttribute("delegatedClientInfo") != null) {
                partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
            } else {
                partnerId = clientInfo.getPartnerId();
            }

            addressList = partnersUI.getPartnerAddressList(clientInfo, partnerId);

            session.setAttribute("addressList", addressList);

        } catch (Exception e) {
            // the failure is reported to the caller
            throw new ServletException(e);
		}

        return (mapping.findForward("address-module-screen"));

    }

}
