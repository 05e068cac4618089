/*
 * Clears the stream-valued fields of the locale form and returns to locale-edit. These are the
 * console bundle, banner, logo, css, help, and the event text, event name and global text bundles.
 * Nothing is saved and no error is reported. An exception during clearing is only printed, and the
 * forward still happens.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleEJB.locale.LocaleConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for locale cancel
 */
public final class LocaleCancelAction extends VCBaseAction implements LocaleConstants {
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
        // Logging runs before the form cast, so the begin messages appear even when form is not a
        // LocaleForm and the cast throws a ClassCastException out of this method.
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log( this.getClass(), 4, "---| "+"LocaleCancelAction"+" |---");
        logger.log( this.getClass(), 4, "vcPerform() begin......");

        // Extract attributes and parameters we will need
        ActionErrors errors = new ActionErrors();
        // The returned session is not kept; the call only makes sure a session exists, creating
        // one if the request has none.
        request.getSession();     
        LocaleForm localeForm = (LocaleForm) form;

        // clean all stream variables from form
        try {
            // Each stream field is set to null so the form holds no stream data after the cancel.
            // Other form fields are not touched.
            localeForm.setConsoleBundle(null);
            localeForm.setBanner(null);
            localeForm.setLogo(null);
            localeForm.setCss(null);
            localeForm.setHelp(null);
            localeForm.setEventTextBundle(null);
            localeForm.setEventNameBundle(null);
            localeForm.setGlobalTextBundle(null);
        } catch (Exception e) {
            // An exception from one setter stops the clearing at that point, leaving the later
            // fields as they were, and is only printed.
            e.printStackTrace();
        }

        return mapping.findForward("locale-edit");
    }

}
