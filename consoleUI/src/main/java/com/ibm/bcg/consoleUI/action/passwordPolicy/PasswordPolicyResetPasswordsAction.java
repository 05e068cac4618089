/*
 * Calls resetAllPasswords on PasswordMgmtUI with the caller's client info and user ID, then
 * returns to the password-policy page.
 */
package com.ibm.bcg.consoleUI.action.passwordPolicy;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PasswordMgmtUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

    /**
     * Keeps no state between requests; each call builds its own PasswordMgmtUI.
     */
    public final class PasswordPolicyResetPasswordsAction extends
            VCBaseAction {

        public static final String copyright = "Licensed Material - Property "
                + "of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft "
                + "Corp. 2001,2003 - All Rights Reserved. US Government "
                + "Users Restricted Rights - Use, duplication or "
                + "disclosure restricted by GSA ADP Schedule Contract "
                + "with Examplesoft Corp.";

        @Override
        protected ActionForward vcPerform(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response, ClientInfo clientInfo)
                throws IOException, ServletException {

            try {

                // Reset all user passwords
                PasswordMgmtUI passwordMgmtUI = 
                    new PasswordMgmtUI();
                // The reset is tied only to the current user's ID and client info; no form data or
                // request parameter is read.
                passwordMgmtUI.resetAllPasswords(clientInfo, clientInfo
                        .getUserId());
                
            } catch (Exception e) {
                // The failure is wrapped in ServletException, so the password-policy forward is
                // reached only when the reset returned normally.
                e.printStackTrace();
                throw new ServletException(e);
            }
            return mapping.findForward("password-policy");
        }

    }
