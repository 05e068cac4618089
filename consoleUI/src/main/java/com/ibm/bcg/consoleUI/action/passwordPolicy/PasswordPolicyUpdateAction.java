/*
 * Saves the password policy edited on the form. The form is copied into a new PasswordPolicyInfo,
 * stamped with the caller's partner ID and sent to updatePasswordPolicy. The returned policy is
 * copied back and shown readonly. If the update throws, the form stays readwrite so the user can
 * correct it and resubmit. Every exception ends in a log entry and the same password-policy
 * forward.
 */
package com.ibm.bcg.consoleUI.action.passwordPolicy;

import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PasswordMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.consoleUI.forms.PasswordPolicyForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PasswordPolicyUpdateAction extends VCBaseAction
        implements FormConstants {

    public static final String copyright = "Licensed Material - Property of Examplesoft"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "Examplesoft Corp.";

    @Override
    protected ActionForward vcPerform(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {

    	 Logger logger = LoggerFactory.getLoggerInstance();
    	 logger.log(this.getClass(), 4,"vcPerform() begin......");
    	
        try {
        	

            PasswordPolicyForm passwordPolicyForm = 
                    (PasswordPolicyForm) form;

            PasswordPolicyInfo info = new PasswordPolicyInfo();
            DataMapper.object2Object(passwordPolicyForm, info);
			logger.log(this.getClass(), 4,info.toString());
			// partnerId is overwritten from the client info after the copy, so a value mapped from
			// the form never decides which partner's policy is updated.
			info.partnerId = clientInfo.getPartnerId();
            PasswordMgmtUI passwordMgmtUI = new PasswordMgmtUI();
            // The inner catch only sets the mode and rethrows; the outer catch does the logging at
            // level 1.
            try {
            info = passwordMgmtUI.updatePasswordPolicy(clientInfo,
                    clientInfo.getUserId(), clientInfo.getPartnerId(), info);
            } catch (Exception e) {
            	// on failure the submitted policy is shown again, still editable
            	passwordPolicyForm.setMode("readwrite");
            	throw e;
            }
            // The policy returned by the update, not the submitted one, fills the form for
            // display.
            DataMapper.info2Form(info, passwordPolicyForm);

            // Change mode to readonly
            passwordPolicyForm.setMode("readonly");

        } catch (Exception e) {
            logger.log(this.getClass(), 1, e);  //trace the error
            e.printStackTrace();
        }
        return mapping.findForward("password-policy");
    }

}
