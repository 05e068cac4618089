/*
 * Switches a locale, given by the localeId request parameter, between enabled and disabled and
 * saves it. A non-default locale changes state only when all six bundle flags are set. The default
 * locale can be enabled but not disabled; a disable attempt saves a not-authorized error. Stream
 * fields are cleared, the locale is saved through LocaleMgmtUI whether or not its state changed,
 * and the locale resources are refreshed. Every path forwards to locale-list-action.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleEJB.locale.LocaleConstants;
import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.consoleUI.servlet.LocaleResources;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for locale Enable/disable
 */
public final class LocaleStatusAction extends VCBaseAction implements LocaleConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public ActionForward vcPerform(
            ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response,
            ClientInfo clientInfo) 
            throws IOException, ServletException 
    {
        // Extract attributes and parameters we will need
        LocaleMgmtUI localeMgmtUI = new LocaleMgmtUI();
        // Placeholder, replaced by getLocale before it is read.
        LocaleInfo localeInfo = new LocaleInfo();
        // Called only to make sure a session exists.
        request.getSession();     
        LocaleForm localeForm = (LocaleForm) form;

        ActionErrors errors = new ActionErrors();

        try {
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4, "---| " + "LocaleStatusAction" + " |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");

            // retrieve from EJB
            if (request.getParameter("localeId") != null) {

                // A non-numeric localeId throws NumberFormatException, which is caught below;
                // nothing is updated then.
                Integer id = new Integer(request.getParameter("localeId"));
                localeInfo = localeMgmtUI.getLocale(clientInfo,id);

                // Example: a non-default, enabled locale with every bundle flag true becomes
                // disabled. If the global text bundle flag is false, the state stays as it is and
                // the missing-bundles error is saved.
                if (!localeInfo.getDefaultFlg()) {
                    if (hasAllBundles(localeInfo))
                        localeInfo.setEnableFlg(!localeInfo.getEnableFlg());
                    else {
                        errors.add("localeErrorMissingRequiredBundles",new ActionError("locale.error.missingRequiredBundles"));
                        saveErrors(request, errors);
                    }
                } else {
                    // The default locale can only move from disabled to enabled; an enabled
                    // default locale stays enabled and gets the not-authorized error.
                    if (!localeInfo.getEnableFlg())
                        localeInfo.setEnableFlg(true);
                    else {
                        errors.add("localeErrorSetStateNotAuthorized",new ActionError("locale.error.notAuthorized"));
                        saveErrors(request, errors);
                    }
                }

                // clean streams. Not needed in update
                localeInfo.setConsoleBundle(null);
                localeInfo.setBannerBytes(null);
                localeInfo.setLogoBytes(null);
                localeInfo.setCss(null);
                localeInfo.setHelp(null);
                localeInfo.setEventTextBundle(null);
                localeInfo.setEventNameBundle(null);
                // Saved errors do not skip what follows: the cleared locale is still passed to
                // setLocale even when its flag did not change.
                localeInfo.setGlobalTextBundle(null);

                // update
                localeInfo = localeMgmtUI.setLocale(clientInfo,localeInfo);
                // its bundles are written or dropped at once, as after an upload
                LocaleResources.update();
            }
        } catch (Exception e) {
            // Any failure, including one from setLocale or LocaleResources.update, is only
            // printed. Messages already saved stay on the request, and the forward still happens.
            e.printStackTrace();
        }

        return mapping.findForward("locale-list-action");

    }

    /**
     * True only when the console, event text, event name, global text, Edi event text and Edi
     * event name bundle flags are all true; && stops at the first false one.
     */
    private boolean hasAllBundles(LocaleInfo localeInfo) {
        return   localeInfo.getConsoleBundleFlg() &&
                 localeInfo.getEventTextBundleFlg() &&
                 localeInfo.getEventNameBundleFlg() &&
                 localeInfo.getGlobalTextBundleFlg() &&
                 localeInfo.getEdiEventTextBundleFlg() &&
                 localeInfo.getEdiEventNameBundleFlg();
    }
}
