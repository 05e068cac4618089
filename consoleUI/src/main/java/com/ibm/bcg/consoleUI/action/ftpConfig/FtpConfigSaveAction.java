/*
 * Saves edits to a partner's existing FTP configuration. It resolves the partner id, copies the
 * submitted form into a new FtpConfigInfo and passes that to the partners bean to update the
 * partner's configuration. The result is copied back onto the form and into the session under
 * "ftpConfigInfo", and the form returns to read-only mode. On failure the error key
 * "ftpConfig.error.update" is saved and the form is set back to "readwrite", so the user stays in
 * edit mode with the submitted values.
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

public final class FtpConfigSaveAction extends VCBaseAction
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
          // Unlike the create and edit actions, this one does not remove the session entry first.
          // If the update fails, the configuration stored by the edit action stays in the session.
          partnerId = partnerActionUtility.getPartnerId(clientInfo,request,session);
          logMgr.log(this.getClass(), 4,
              ">>>>>>>>> PartnerId:  " + partnerId);
          
          //We simply use this object as the variable to save the ftp config
          //info.
          info = new FtpConfigInfo();
          // Unlike the create action, this one sets no partner id on the form. The id reaches the
          // back end only as the separate argument.
          DataMapper.object2Object(ftpForm, info);

          // The returned object, not the submitted one, is what goes back onto the form and into
          // the session.
          info = partnersUI.setPartnerFtpConfig(clientInfo, partnerId, info);
          DataMapper.object2Object(info, ftpForm);
         
          //For saving information.
          session.setAttribute("ftpConfigInfo",info);

          ftpForm.setMode("readonly");
        }
        catch(Exception e)
        {
          e.printStackTrace();
          e.printStackTrace();
          errors.add("ftpConfigUpdate", new ActionError("ftpConfig.error.update"));
          saveErrors(request,errors);
          // Restoring "readwrite" keeps the form editable after a failed update, so the submitted
          // values can be corrected and saved again.
          ftpForm.setMode("readwrite");
          return mapping.findForward("ftp-config");

        }
        return mapping.findForward("ftp-config");
    }
}
