/*
 * Removes a valid interaction unless channels still use it and the user has not confirmed. It
 * looks up the channels for the interaction id held in the form. With no channels, or with the
 * request parameter canDelete set to "yes", the interaction is removed; otherwise canDelete and
 * the id are put on the request so the results page can ask for confirmation. Every path,
 * including failures, which are only printed, ends at the valid interaction results page.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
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
 * <code>Action</code> class to remove a valid interaction.
 */
public class ValidInteractDeleteAction extends VCBaseAction
{

    public static final String copyright = "Licensed Materials - Property of ExampleVendor , " +
        "5724-L68, 5724-L69. " +
        "(C) Copyright ExampleVendor 2008- All Rights Reserved. " +
        "US Government Users Restricted Rights -" +
        " Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with ExampleVendor.";

    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     *  Removes the valid interaction.
     */
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm       form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
        throws IOException, ServletException
    {

        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try{
            HttpSession session = request.getSession();
            RoutingObjectActionUtility rtUtil = new RoutingObjectActionUtility();
            ChannelMgmtUI chMgmtUI = new ChannelMgmtUI();
            RoutingObjectMgmtUI ruteObjMgmtUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

            ValidInteractWhereusedForm viForm = (ValidInteractWhereusedForm) form;
            // A blank id skips all the work and just shows the results page; a null or non-numeric
            // id throws and is only printed by the catch below.
            if (!viForm.getValidObjInteractId().equals("")) {
                Integer validObjectInteractId = new Integer(viForm.getValidObjInteractId());
                // The cached list and paging data are dropped whichever branch below is taken.
                session.removeAttribute("ValidInteractList");
                session.removeAttribute("pagingInfo");

                // The form is reset before the paging info is built, so the channel query starts
                // from the form's reset paging values rather than those of an earlier page.
                viForm.reset();
                PagingInfo pagingInfo = viForm.buildPagingInfo();

                //fetch all channels that use this valid interaction
                ResultsList chnlList = chMgmtUI.findInteractionChannels(clientInfo,validObjectInteractId
                                                                        , pagingInfo);
                pagingInfo = chnlList.pagingInfo;
                List results = chnlList.results;

                //When there are channels and the query parameter is not set to 'yes'
                //we need to return and have the user verify they wish to delete the resource
                String canDelete = request.getParameter("canDelete");
                // whereused is true when no channel uses the interaction. For example, with two
                // channels and no canDelete, the first request only sets the request attributes;
                // the follow-up request carrying canDelete=yes removes the interaction.
                boolean whereused = results.isEmpty();
                if(whereused || (canDelete != null && canDelete.equalsIgnoreCase("yes"))) {
                       uiBean.removeInteraction(clientInfo,validObjectInteractId);
                }else {
                       request.setAttribute("canDelete", "yes");
                       request.setAttribute("validObjectInteractId",validObjectInteractId);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return mapping.findForward("valid-interact-results");
    }

}
