/*
 * Disables one gateway named by the "gatewayId" request parameter, then reloads the partner's
 * gateway list for the list page. The partner comes from the session's "delegatedClientInfo" when
 * present, otherwise from the caller's own ClientInfo. A VCBaseException during lookup or disable
 * becomes Struts errors and forwards to "gateway-list-screen". Any other exception does the same
 * with a general error. On success, or when no id is given, the list is put in the request as
 * "gatewayList" and control forwards to "gateway-list-action".
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;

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

public final class GatewayDisableAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Acme 5724-E75,5724-E87,5724-L68,5724-L69" +
        "(C) Copyright Acme 2001,2005,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Acme.";

    public GatewayDisableAction() {
        super();
    }

    @Override
    public ActionForward vcPerform(ActionMapping             mapping,
                                   ActionForm                form,
                                   HttpServletRequest        request,
                                   HttpServletResponse       response,
                                   ClientInfo                clientInfo)
                                   throws IOException,
                                          ServletException
    {
       GatewayUI gatewayUI = new GatewayUI();
       HttpSession            session       = request.getSession();
       GatewayForm            gwForm        = (GatewayForm)form;

       GatewayInfo info = new GatewayInfo();
       List gatewayList = new Vector();
       // Runs before the try, so the session's transport type list is refreshed whatever the
       // outcome of the disable.
       ActionLists.getTransportTypeList(clientInfo, session);
       // Stays null when the request carries no "gatewayId", and that null is what the later
       // gateway list lookup receives.
       Integer partnerId = null;
       try{
           if (request.getParameter("gatewayId") != null)
           {
				if (session.getAttribute("delegatedClientInfo") != null) {
					partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
				} else {
					partnerId = clientInfo.getPartnerId();
				}
               
               // A non-numeric id throws NumberFormatException, which the generic catch below
               // reports as a general error.
               Integer gatewayId = new Integer(request.getParameter("gatewayId"));
               info = gatewayUI.getGateway( clientInfo, gatewayId );
               
               info.setEnabledFlg(false);
               info = gatewayUI.disableGateway( clientInfo, info.getGatewayId());
           }
       }catch(VCBaseException vbe){
           ActionErrors errors = new ActionErrors();
           // Logs at level 4; the event code appears as null when the exception carries no event.
           logger.log(this.getClass(),4,"VCBaseException caught with EventCode: "+(vbe.getEvent() != null ? vbe.getEvent().getEventCode() : null));
           int ec = 0; // Initialize the EventCode to 0 the's not a valid event code.
           if(vbe.getEvent() != null && vbe.getEvent().getEventCode() != null){
               ec = vbe.getEvent().getEventCode().intValue();
           }else if (vbe.getEvent() != null && vbe.getEvent().getArgString() != null){
               // Reached only when there is no event code: the raw argument string becomes an
               // error message, and because ec stays 0 the switch below also adds the general
               // error.
               errors.add("WASAdminConfigError",new ActionError(((VCBaseException) vbe).getEvent().getArgString()));
             }

           switch(ec){
               case 106507:
                   // Event code 106507 is reported under the key "<gatewayId>.isDefaultGateway".
                   // If the failure came during the fetch, info is still the empty object created
                   // above.
                   errors.add(info.getGatewayId()+".isDefaultGateway", new ActionError("gateway.error.noDeleteDefault"));
                   break;
               default:
                   errors.add("General", new ActionError("gateway.error.general"));
                   break;
           }

           saveErrors(request,errors);
           return (mapping.findForward("gateway-list-screen"));
       }catch(Exception e){
           e.printStackTrace();
           ActionErrors errors = new ActionErrors();
           errors.add("General", new ActionError("gateway.error.general"));
           saveErrors(request,errors);
           return (mapping.findForward("gateway-list-screen"));
       }
            // Failures while reloading the list are only printed. The forward below still happens,
            // but without a "gatewayList" attribute.
            try{
                gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
                request.setAttribute("gatewayList",gatewayList);
            }catch(Exception e){
                e.printStackTrace();
            }
       return (mapping.findForward("gateway-list-action"));
    }
 }
