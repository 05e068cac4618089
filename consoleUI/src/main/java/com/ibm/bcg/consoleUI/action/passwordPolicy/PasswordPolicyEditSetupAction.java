/*
 * Prepares the password-policy page for editing. It loads the stored policy for the current user,
 * copies it into the form and puts the form in readwrite mode. The cancel action does the same
 * load but sets readonly.
 */
package com.ibm.bcg.consoleUI.action.passwordPolicy;

import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PasswordMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.consoleUI.forms.PasswordPolicyForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PasswordPolicyEditSetupAction extends VCBaseAction
        implements FormConstants {

    public static final String copyright = "Licensed Material - Property of Examplesoft"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "Examplesoft Corp.";

    /**
     * The mode is set only after the lookup and copy succeed. If either throws, the exception is
     * printed and the page is still forwarded with the form's earlier mode.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        try {

            PasswordPolicyForm passwordPolicyForm = 
                    (PasswordPolicyForm) form;

            // Get the PasswordPolicy object
            PasswordMgmtUI passwordMgmtUI = new PasswordMgmtUI();
            PasswordPolicyInfo info = passwordMgmtUI
                .findPasswordPolicy(clientInfo,
                        clientInfo.getUserId());
            // object2Object receives the raw ActionForm here, which is the same object as
            // passwordPolicyForm.
            DataMapper.object2Object(info, form);

            // Change mode to readwrite
            passwordPolicyForm.setMode("readwrite");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("password-policy");
    }

}
