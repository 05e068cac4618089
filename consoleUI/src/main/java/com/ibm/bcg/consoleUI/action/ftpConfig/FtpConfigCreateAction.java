/*
 * Creates a partner's FTP configuration from the values submitted on the form. It clears the
 * session copy, resolves the partner id, puts that id on the form, copies the form into a fresh
 * FtpConfigInfo and passes it to the partners bean to create. The configuration that comes back is
 * copied onto the form and stored in the session under "ftpConfigInfo". The form is then switched
 * to read-only, and its password is exposed to the view as the request attribute "newPassword". On
 * any exception the error key "ftpConfig.error.create" is saved for the view, and both outcomes
 * forward to "ftp-config".
 */
package com.ibm.bcg.consoleUI.action.ftpConfig;

import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.FtpConfigForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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

public final class FtpConfigCreateAction extends VCBaseAction
{

    public static final String copyright =
      "Licensed Material - Property of IBM" +
      " , 5724-E75, 5724-E87. " +
	  "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
      "US Government Users Restricted Rights - Use, duplication or " +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
        throws IOException, ServletException
    {
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        FtpConfigForm ftpForm = (FtpConfigForm) form;
        Logger logMgr = LoggerFactory.getLoggerInstance();
        logMgr.log(getClass(), 3,
                "vcPerform() begin...");
        PartnersUI partnersUI = new PartnersUI();
        PartnerActionUtility partnerActionUtility = new PartnerActionUtility();
        Integer partnerId = null;
        FtpConfigInfo info = null;

        try
        {
          //We do not want to keep the previous old stuff.
          //We shall always get the FTP configuration.
          session.removeAttribute("ftpConfigInfo");
          partnerId = partnerActionUtility.getPartnerId(clientInfo,request,session);

          //This is to set partnerId to FtpConfigForm to get Java Object out of
          //this.
          ftpForm.setPartnerId(partnerId.toString());
          
          logMgr.log(this.getClass(), 4,
              ">>>>>>>>> ftpForm:  " + ftpForm);
          logMgr.log(this.getClass(), 4,
              ">>>>>>>>> PartnerId:  " + partnerId);

          //We do not need to create DataMapper.
          //We simply use this object as the variable to save the partner
          //info.
          info = new FtpConfigInfo();
          DataMapper.object2Object(ftpForm, info);

          // The returned object replaces the local one. The form and the session therefore reflect
          // what the create produced, not only what was submitted.
          info = partnersUI.createPartnerFtpConfig(clientInfo, partnerId, info);
          DataMapper.object2Object(info, ftpForm);
         
          //For saving information.
          session.setAttribute("ftpConfigInfo",info);

          ftpForm.setMode("readonly");

          // The password is read after the form has been refilled from the create's result.
          request.setAttribute("newPassword",ftpForm.getFtpPassword());
        }
        catch(Exception e)
        {
          e.printStackTrace();
            // The form is not reset on this path, so the view shows the submitted values alongside
            // the error. The form keeps whatever mode it already held.
            errors.add("ftpConfigCreateError", new ActionError("ftpConfig.error.create"));
            saveErrors(request,errors);
          return mapping.findForward("ftp-config");

        }
        return mapping.findForward("ftp-config");
    }
}
