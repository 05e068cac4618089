/*
 * Saves the default-gateway choices submitted from the edit page for one partner. The row count
 * comes from the "defaultGatewayList" session list left by the edit action, and each row's
 * destination type, gateway and existing record id come from indexed request parameters. Rows with
 * a chosen gateway are added when they have no record id and updated otherwise. Failures become
 * Struts messages and return the user to "default-gateway"; success forwards to
 * "gateway-list-action".
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.DefaultGatewayForm;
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

public final class DefaultGatewaySaveAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


        public ActionForward vcPerform(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        ClientInfo clientInfo)
                                throws IOException, ServletException {

            logger.log(getClass(), 3, "vcPerform() begin.....");
            GatewayUI gatewayUI = new GatewayUI();
            HttpSession session = request.getSession();
            DefaultGatewayForm dgwForm = (DefaultGatewayForm) form;
            ActionErrors errors = new ActionErrors();

            try{
                // Same partner choice as the edit action: a delegated partner in the session wins
                // over the client's own partner id.
                Integer partnerId = null;
                    if(session.getAttribute("delegatedClientInfo")!=null) {
                        partnerId = ((DelegatedClientInfo)(session.getAttribute("delegatedClientInfo"))).getPartnerId();
                    }
                    else{
                        partnerId = clientInfo.getPartnerId();
                    }


                // Without the session list the loop runs zero times, nothing is saved and the user
                // still goes to the gateway list; only the list's size is used.
                List defGatewayList = new Vector();
                if (session.getAttribute("defaultGatewayList")!=null){
                    defGatewayList = (List)session.getAttribute("defaultGatewayList");
                }
                // Row i must match row i of the list the edit page was built from, since
                // parameters carry that index, for example gatewayId_0 and destTypeId_0.
                for (int i=0; i<defGatewayList.size(); i++) {
                                    // Retrieve the Destination Type Id
                                    String destTypeIdStr = request.getParameter("destTypeId_"+i);
                                    //Retrieve Gateway Id
                                    String gatewayIdStr = request.getParameter("gatewayId_"+i);
                                    //Retrieve DefaultGateway Record Id
                                    String defaultGatewayIdStr = request.getParameter("defaultGatewayId_"+i);

                                    logger.log(getClass(), 4, "destTypeIdStr: "+destTypeIdStr);
                                    logger.log(getClass(), 4, "gatewayIdStr: "+gatewayIdStr);
                                    logger.log(getClass(), 4, "defaultGatewayIdStr: "+defaultGatewayIdStr);

                                // A missing or blank gateway id skips the row, so nothing is added
                                // or updated for it.
                                if(!(gatewayIdStr == null || gatewayIdStr.trim().equals(""))){
                                    DefaultGatewayInfo info = new DefaultGatewayInfo();
                                    info.setPartnerId(partnerId);
                                    // Ids are parsed untrimmed, so " 5" or a missing destTypeId_i
                                    // throws NumberFormatException, reported by the general catch
                                    // as a save error.
                                    info.setGatewayId(new Integer(gatewayIdStr));
                                    info.setDestTypeId(new Integer(destTypeIdStr));

                                    // An empty defaultGatewayId_i means no stored record yet, so
                                    // one is added; otherwise the existing record is updated by
                                    // id.
                                    if(defaultGatewayIdStr == null || defaultGatewayIdStr.trim().equals("")){
                                                        // If no DefaultGatewayId exists, add the default gateway
                                                        gatewayUI.addDefaultGateway(clientInfo, info);
                                    }
                                    else {
                                                        //If DefaultGatewayId exists, Update the Default Gateway fields
                                                        info.setDefaultGatewayId(new Integer(defaultGatewayIdStr));
                                                        logger.log(getClass(), 4, "calling update: ");
                                                        gatewayUI.updateDefaultGateway(clientInfo, info);
                                                        logger.log(getClass(), 4, "update called ");
                                    }
                                }
                }

            } catch (VCBaseException vbe){
                // The loop stops at the first exception, and rows before it have already been sent
                // to add or update.
                logger.log(getClass(), 4, "VCBaseException caught with EventCode: " + vbe.getEvent().eventCode);
                // A null event code stays 0 and falls to the generic save error.
                int eventCode = 0;
                if(vbe.getEvent().getEventCode() !=null)
                    eventCode = vbe.getEvent().getEventCode().intValue();
                        switch (eventCode) {
                            // Default gateway entry already exists
                            case 101003:
                                    errors.add("rowAlreadyExistsError",new ActionError("gateway.error.default.rowAlreadyExists"));
                                    break;
                            default:
                                    errors.add("saveError",new ActionError("gateway.error.default.save"));
                        }
                        // Errors go on the request and the edit page's forward is used so the
                        // messages show there.
                        saveErrors(request, errors);
                        return (mapping.findForward("default-gateway"));
            } catch (Exception e){
                logger.log(getClass(), 4, "Exception caught ");
                errors.add("saveError",new ActionError("gateway.error.default.save"));
                e.printStackTrace();
                saveErrors(request, errors);
                return (mapping.findForward("default-gateway"));
            }
           // Reached only when every row with a chosen gateway was processed without exception.
           return (mapping.findForward("gateway-list-action"));

    }

}
