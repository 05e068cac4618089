/*
 * Decides whether a new locale code may go on to the edit page. It refreshes the format locale
 * list in the session. If the form holds a non-empty locale code, it compares that code with each
 * LocaleInfo in the session's localeList. A match saves a locale-exists error and returns to
 * locale-new; otherwise the request moves on to locale-edit. An empty code stays on locale-new.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleEJB.locale.LocaleConstants;
import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for locale new
 */
public final class LocaleNewAction extends VCBaseAction implements LocaleConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    @Override
    protected ActionForward vcPerform(
            ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException
    {
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log( this.getClass(), 4, "---| "+"LocaleNewAction"+" |---");
        logger.log( this.getClass(), 4, "vcPerform() begin......");

        // Extract attributes and parameters we will need
        HttpSession session = request.getSession();     
        LocaleForm localeForm = (LocaleForm) form;
        ActionErrors errors = new ActionErrors();
        // forward changes only once a non-empty code is seen. An empty code, or an error before
        // the code check, keeps locale-new.
        String forward = "locale-new";

        try { 
            // reget the format list for table update
            ActionLists.getFormatLocaleList(clientInfo, session);

            // check if locale exists
            if (!localeForm.getLocaleCd().equals("")) {

                // it will return to edit unless exists
                forward = "locale-edit";
        
                // With no localeList in the session, no duplicate check runs and any non-empty
                // code goes to locale-edit.
                if (session.getAttribute("localeList") != null) {
                    List listLocale = (List) session.getAttribute("localeList");

                    Iterator iter = listLocale.iterator();
                    LocaleInfo localeInfo = null;
                    // The loop does not stop at a match, so every element is checked. Example:
                    // list codes A and B with form code B. A does not match, B matches, the error
                    // is saved, and forward goes back to locale-new.
                    while (iter.hasNext()) {
                        localeInfo = (LocaleInfo) iter.next();
                        // Codes are compared with equals, so the match is case sensitive.
                        if (localeInfo.getLocaleCd().equals(localeForm.getLocaleCd())) {
                            // put message in errors
                            errors.add("localeErrorLocaleAlreadyExists",new ActionError("locale.error.localeExists"));
                            saveErrors(request, errors);
                            forward = "locale-new";
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A null locale code or any other failure lands here. The form is reset and the
            // current forward is used, which is locale-new unless the code check had already
            // switched it to locale-edit.
            e.printStackTrace();
            localeForm.reset();
        }

        return mapping.findForward(forward);

    }

}
