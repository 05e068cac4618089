/*
 * Shows the channels that use one valid interaction, a page at a time. The id comes from the form.
 * The channel page and the interaction's detail info are fetched and stored in the session under
 * whereusedValidInteractChannelsList, pagingInfo and validObjInteractDInfo for the where-used
 * page. Any failure is printed and sends the request to the valid interaction results page
 * instead.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ValidInteractWhereusedForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the channels that use a valid interaction.
 */
public class ValidInteractWhereusedAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of ExampleVendor , "
            + "5724-L68, 5724-L69. "
            + "(C) Copyright ExampleVendor 2008- All Rights Reserved. "
            + "US Government Users Restricted Rights -"
            + " Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with ExampleVendor.";

    Logger logger = LoggerFactory.getLoggerInstance();

    /*
     * (non-Javadoc) @see
     * com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse,
     *      com.ibm.bcg.shared.ClientInfo)
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        logger.log(this.getClass(), 4, "vcPerform() begin....");
        try {
            HttpSession session = request.getSession();
            ChannelMgmtUI channelMgmtUI = new ChannelMgmtUI();
            ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

            ValidInteractWhereusedForm viForm = (ValidInteractWhereusedForm) form;

            // With a blank id nothing is fetched or cleared, and the where-used page shows
            // whatever the session already holds; a null or non-numeric id throws and leads to the
            // results page.
            if (!viForm.getValidObjInteractId().equals("")) {

                Integer validObjectInteractId = new Integer(viForm
                        .getValidObjInteractId());

                // pagingInfo is the same session key that the results and delete actions clear and
                // set, so it is replaced here for this page.
                session.removeAttribute("whereusedValidInteractChannelsList");
                session.removeAttribute("pagingInfo");

                // clean up staled objects from form bean
                if (request.getParameter("whereused") != null
                        && request.getParameter("whereused")
                                .equalsIgnoreCase("true"))
                    viForm.reset();
                // The form is reset only when whereused=true, so a fresh where-used request builds
                // paging info from reset values; requests without that parameter keep the form's
                // earlier paging values.
                PagingInfo pagingInfo = viForm.buildPagingInfo();
                // fetch all channels that use this valid interaction

                ResultsList channellList = channelMgmtUI
                        .findInteractionChannels(clientInfo,
                                validObjectInteractId, pagingInfo);

                // The paging info returned with the page replaces the one sent, and it is passed
                // through the form's updatePagingInfo before being stored.
                pagingInfo = channellList.pagingInfo;
                List whereusedValidInteractChannelsList = channellList.results;

                // The detail info is loaded after the channel page, so a failure in either call
                // leaves the new session attributes unset and leads to the results page.
                ValidObjInteractDInfo validObjInteractDInfo = uiBean
                        .findValidObjectInteractDeepInfo(clientInfo,
                                validObjectInteractId);

                pagingInfo = viForm.updatePagingInfo(pagingInfo);

                session.setAttribute("whereusedValidInteractChannelsList",
                        whereusedValidInteractChannelsList);
                session.setAttribute("pagingInfo", pagingInfo);
                session.setAttribute("validObjInteractDInfo",
                        validObjInteractDInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return mapping.findForward("valid-interact-results");
        }
        return mapping.findForward("valid-interact-whereused");
    }
}
