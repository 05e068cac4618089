package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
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

/**
 * This action loads the protocol and process lists for a given
 * package and protocol respectively on the Volume Analysis Search page.
 */
public final class VolumeAnalysisDropdownSelectAction
    extends VCBaseAction {
	
    /** Copyright statement */
    public static final String copyright
        = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Setup version control properties
   /**
    *  Source Safe Properties
    */
   public static final String SS_AUTHOR = "$Author: jdoe $";
   public static final String SS_DATE = "$Date: 10/10/03 7:54p $";
   public static final String SS_NAME = "$Workfile: VolumeAnalysisDropdownSelectAction.java $";
   public static final String SS_VERSION = "$Revision: 4 $";
    // Set up the logger
    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * vcPerform
     *
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse.
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

    	logger.log(this.getClass(), 4, "vcPerform() begin...");

        try {
            HttpSession session = request.getSession();
            VolumeAnalysisSearchForm searchForm = (VolumeAnalysisSearchForm)form;

            // get the protocols for a given package
            ActionLists.getProtocols(clientInfo, session, searchForm.getPackageId());
            // get the processes for a given protocol
            ActionLists.getProcesses(clientInfo, session, searchForm.getProtocol());
        }
        catch (VCBaseException e) {
            // VCBaseException is shown to the user without being logged. Struts ActionError takes
            // a message resource key, so e.toString() is used as that key.
            ActionErrors errors = new ActionErrors();
            errors.add("error.label.message", new ActionError(e.toString()));
            saveErrors(request, errors);
        }
        catch (Exception e) {
            // Any other exception is logged at level 1 and then reported under the same property
            // as VCBaseException.
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(), 1, "getPartnerList() failed", e);
            errors.add("error.label.message", new ActionError(e.toString()));
            saveErrors(request, errors);
        }

        // Success and failure both return to the volume analysis page, which shows any saved
        // errors.
        return mapping.findForward("volume-analysis");
    }

}
