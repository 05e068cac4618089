package com.ibm.bcg.consoleUI.action.addresses;

import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerAddressForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AddressCreateAction extends VCBaseAction {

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
		
		PartnerAddressForm addrForm = (PartnerAddressForm)form;
        PartnerAddressInfo addressInfo = new PartnerAddressInfo();
        ActionErrors errors = new ActionErrors();

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 3, "vcPerform() begin...");

        // test if required field is missing
        if (addrForm.getAddressTypeId()==null || addrForm.getAddressTypeId().equals("")) {
          errors.add("addressTypeError", new ActionError("address-edit.error.noTypeSelected"));
          saveErrors(request, errors);
          return (mapping.findForward("address-edit"));
        }

        try {
            if (session.getAttribute("delegatedClientInfo") != null) {
                partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
            } else {
                partnerId = clientInfo.getPartnerId();
            }
              DataMapper.object2Object(addrForm, addressInfo);

              addressInfo.setPartnerId(partnerId);
              partnersUI.addPartnerAddress(clientInfo, addressInfo);

		} catch (VCDatabaseProcException e) {
          // type 2: an address of this type already exists
          if (e.getType() == 2) {
            logger.log(this.getClass(), 4, "Address type already exists");
            errors.add("addressTypeError", new ActionError("address-edit.error.duplicate"));
          } else {
  		    e.printStackTrace();
			errors.add("addressEditError", new ActionError("address-edit.error.general"));
          }
          saveErrors(request, errors);
          return ( mapping.findForward("address-edit") );
        } catch (Exception e) {
            e.printStackTrace();
			errors.add("addressEditError", new ActionError("address-edit.error.general"));
            saveErrors(request, errors);
			return ( mapping.findForward("address-edit") );
		}

        return ( mapping.findForward("address-module") );

    }

}
