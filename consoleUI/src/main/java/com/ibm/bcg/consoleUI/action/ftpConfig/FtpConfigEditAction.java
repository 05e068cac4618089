/*
 * Prepares a partner's existing FTP configuration for editing. The form is cleared, the session
 * copy is dropped, and the configuration is fetched for the resolved partner id. When a
 * configuration exists, it is copied onto the form, stored in the session under "ftpConfigInfo",
 * and the form is switched to "readwrite" mode. It differs from the display action in two ways:
 * the mode it sets at the end, and setting no mode when nothing is found. In that case the form
 * keeps the mode left by reset().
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class FtpConfigEditAction extends VCBaseAction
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
        FtpConfigForm ftpForm = (FtpConfigForm) form;
        PartnersUI partnersUI = new PartnersUI();
        PartnerActionUtility partnerActionUtility = new PartnerActionUtility();
        Integer partnerId = null;
        Logger logMgr = LoggerFactory.getLoggerInstance();
        logMgr.log(getClass(), 3,
                "vcPerform() begin...");
        FtpConfigInfo info = null;

        try
        {
          //Clean the whole form.
          ftpForm.reset();

          //We do not want to keep the previous old stuff.
          //We shall always get the FTP configuration.
          session.removeAttribute("ftpConfigInfo");
          partnerId = partnerActionUtility.getPartnerId(clientInfo,request,session);
          logMgr.log(this.getClass(), 4,
              ">>>>>>>>> PartnerId:  " + partnerId);
          info = partnersUI.getPartnerFtpConfig(clientInfo, partnerId);
         
          // The mode changes only after the form and the session are filled. A partner with no
          // configuration therefore never gets an editable, empty form from this action.
          if(info != null)
          {
            DataMapper.object2Object(info,ftpForm);
            
            //For saving information.
            session.setAttribute("ftpConfigInfo",info);

            //Switch the form to update mode.
            ftpForm.setMode("readwrite"); 
          }
        }
        catch(Exception e)
        {
          // No action error is saved here. A failed load shows the same view with the reset form
          // and no message.
          e.printStackTrace();
          return mapping.findForward("ftp-config");
        }
        return mapping.findForward("ftp-config");
    }
}
