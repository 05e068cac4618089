/*
 * Builds the default-gateway edit view for one partner by merging that partner's gateways, all
 * destination types and the partner's stored default gateways into one row per destination type.
 * Each row pairs a destination type with its stored default-gateway record and matching
 * GatewayInfo, or with blank objects when none is stored. The partner gateways and merged rows are
 * left in the session under "pGateways" and "defaultGatewayList", which the save action reads back
 * by row index, and control forwards to "default-gateway".
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayDInfo;
import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.DefaultGatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DefaultGatewayEditAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


        /**
         * Any failure in the lookups or the merge is printed and rethrown as a ServletException,
         * so this action never forwards on error.
         */
        public ActionForward vcPerform(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        ClientInfo clientInfo)
                                throws IOException, ServletException {

            GatewayUI gatewayUI = new GatewayUI();
            DestinationTypeMgmtUI destinationUI = new DestinationTypeMgmtUI();
            HttpSession session = request.getSession();
            DefaultGatewayForm dgForm = (DefaultGatewayForm) form;


            try{
                // A "delegatedClientInfo" session attribute selects the delegated partner;
                // otherwise the client's own partner id is used, while calls still pass the
                // original clientInfo.
                Integer partnerId = null;
                    if(session.getAttribute("delegatedClientInfo")!=null) {
                        partnerId = ((DelegatedClientInfo)(session.getAttribute("delegatedClientInfo"))).getPartnerId();
                    }
                    else{
                        partnerId = clientInfo.getPartnerId();
                    }

                List partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);
                session.setAttribute("pGateways", partnerGateways);

                List destTypes =  destinationUI.findDestinationTypes(clientInfo);
                List defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, partnerId);
                Vector mergeList = new Vector();

                // gid is indexed by destination type position i, not by merged row position, so a
                // slot for a skipped "unknown" type stays null.
                String[] gid = new String[destTypes.size()];
                // Merge Gateway and DestinationType into one view(DefaultGatewayDInfo)
                for(int i=0; i<destTypes.size(); i++){
                    DestinationTypeInfo dtInfo = (DestinationTypeInfo) destTypes.get(i);
                    // Types keyed "unknown" in any letter case get no row, so for types [A,
                    // unknown, B] the merged rows are A at 0 and B at 1.
                    if (!dtInfo.getDestinationTypeKey().equalsIgnoreCase("unknown")) {
                        // Blank row carrying only the destination type id, kept when no stored
                        // default matches this type.
                        DefaultGatewayInfo info = new DefaultGatewayInfo();
                        info.setDestTypeId(dtInfo.getDestinationTypeId());
                        DefaultGatewayDInfo dinfo = new DefaultGatewayDInfo(info);
                        dinfo.setDestinationType(dtInfo);
                        dinfo.setGateway(new GatewayInfo());

                        for (int j=0; j<defaultGatewayList.size(); j++){
                            DefaultGatewayInfo dgInfo = (DefaultGatewayInfo)defaultGatewayList.get(j);
                            // Each stored default with this destination type id replaces the row,
                            // so if several match, the last one in the list wins.
                            if (dgInfo.getDestTypeId().equals( dtInfo.getDestinationTypeId()) ) {
                                dinfo = new DefaultGatewayDInfo(dgInfo);
                                dinfo.setDestinationType(dtInfo);

                                // Retrieve DefaultGateway from the partner gateways list
                                for(int k=0; k<partnerGateways.size(); k++){
                                                    // The scan does not stop early, so the last partner
                                                    // gateway with the stored id is the one kept.
                                                    GatewayInfo ginfo = (GatewayInfo)partnerGateways.get(k);
                                                    if (ginfo.getGatewayId().equals(dinfo.getGatewayId()))
                                                        dinfo.setGateway(ginfo);
                                }
                                // Guarantees the row carries a GatewayInfo even when the stored
                                // gateway id matches none of the partner's gateways.
                                if (dinfo.getGateway() == null) {
                                    dinfo.setGateway(new GatewayInfo());
                                }

                            }

                        }
                        mergeList.add(dinfo);
                        gid[i] = (dinfo.getGatewayId() == null) ? "" : dinfo.getGatewayId().toString();
                      }
                }

                // The session list fixes the row count and order the save action iterates over:
                // destTypes order with unknown types removed.
                session.setAttribute("defaultGatewayList", mergeList);
            }catch (Exception e){
                e.printStackTrace();
                throw new ServletException(e);
            }

           return (mapping.findForward("default-gateway"));

    }

}
