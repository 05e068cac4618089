/*
 * Gathers where-used data for one routing object: its B2B capability partners, its transformation
 * maps and one page of interactions, each looked up by the routing ref id on the form. The results
 * and the final paging info are stored in the session under fixed keys for the view reached by the
 * routing-object-whereused forward. Paging is rebuilt on each request. The old session paging info
 * is dropped, the form's paging is reset when whereused=true, and the paging returned by the query
 * is copied back into the form and passed through a new VCBaseForm before it is stored.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
 * Action class to lookup information for the whereused panel for routing objects
 */
public class RoutingObjectWhereusedAction extends VCBaseAction {
    
    public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException
    {
        String forward = "routing-object-whereused";
        
        logger.log(this.getClass(), 4, "vcPerform() begin....");
        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();            
            RoutingObjectForm roForm = (RoutingObjectForm) form;
            
            List tree = new Vector();  
            ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
            PagingInfo pages = new PagingInfo();            
            
            // With an empty ref id the session keys keep whatever earlier requests stored there.
            if (!roForm.getRoutingRefId().equals("")){                
                // A non-numeric id throws NumberFormatException, which the catch turns into a
                // saved error. In that case no session key has been touched yet.
                Integer routingRefId = new Integer(roForm.getRoutingRefId());                    
                
                // get b2bPartnerList
                List b2bPartnerList = new Vector();                    
                b2bPartnerList = uiBean.SelectB2bCapabilityPartners(clientInfo, routingRefId);
                boolean b2bListEmpty = b2bPartnerList.isEmpty();
                
                // get transformaiton map
                List transformationMapList = new Vector();                 
                transformationMapList = validInteractUI.SelectTransformMaps(clientInfo, routingRefId);
                
                // This key is removed before the interaction query. If that query fails, the
                // session keeps the older lists but has no pagingInfo.
                session.removeAttribute("pagingInfo");  // delete the paging info from session
                                
                // With whereused=true in any letter case, the form's paging is reset before the
                // query paging is built; otherwise the paging already on the form is used.
                if ( (request.getParameter("whereused") != null) && (request.getParameter("whereused").equalsIgnoreCase("true") )) {
                    roForm.resetPagingInfo();
                }
                
                // get interaction
                pages = roForm.buildPagingInfo();
                ResultsList list = validInteractUI.SelectInteractions(clientInfo, pages, routingRefId);
                
                pages = list.pagingInfo;
                List InteractionList = list.results;    
                
                // The form is synced to the paging the query returned. The session then receives
                // the value that VCBaseForm returns for that paging.
                roForm.updatePagingInfo(pages);
                VCBaseForm vcBaseForm = new VCBaseForm();
                pages = vcBaseForm.updatePagingInfo(pages);
                
                session.setAttribute("transformationMapList", transformationMapList);
                session.setAttribute("b2bPartnerList", b2bPartnerList);
                session.setAttribute("InteractionList", InteractionList);                
                session.setAttribute("pagingInfo", pages);                
            }
            
        } catch (Exception e) {
            
            ActionErrors errors = new ActionErrors();
            // e.toString() fills placeholder {0} of the error.label.message resource, and nothing
            // is logged on this path.
            errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
        }
        
        return mapping.findForward(forward);
    }
}
