/*
 * Prepares the gateway edit page for one gateway in read-only mode. The gateway named by the
 * gatewayId parameter is loaded and copied into the GatewayForm, then fields are overridden from
 * its attribute list: proxy selection, JMS user, Base64-decoded JMS password and reply-to queue.
 * The form's transport id is matched against the session's transport types to set the transport
 * type, configuration points and provider data. The action then stores the pre- and post-handler
 * lists, the available handlers, schedule flags and the HTTP or HTTPS proxy list in the session or
 * request. Any failure sends the user back to the gateway list screen.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Edit a gateway
 */
public final class GatewayEditAction extends VCBaseAction {

    // The copyright statement.
    public static final String copyright =
        "Licensed Material - Property of Example Corp " +
        ", 5724-E75, 5724-E87,5724-L68,5724-L69.(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with Example Corp.";
 
    /**
     * Returns "gateway-edit-screen" when every step succeeds; any exception along the way is
     * caught at the end and forwards to "gateway-list-screen" instead.
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo) throws IOException, ServletException {
        GatewayUI gatewayUI = new GatewayUI();
        GatewayCreateAction gatewayCreate = new GatewayCreateAction();
        HttpSession session = request.getSession();
        GatewayForm gwForm = (GatewayForm) form;
        List proxyList = new Vector();
        ProxyConfigMgmtUI proxyUI = new ProxyConfigMgmtUI();
        // Stores an empty proxy list in the session first; it is replaced further down only when a
        // non-empty HTTP or HTTPS proxy list is found.
        session.setAttribute("proxyList", proxyList);
        // Clears values left on the form by an earlier request before this gateway's values are
        // copied in.
        gwForm.reset();
        GatewayInfo info = new GatewayInfo();
        try {
            // A missing parameter is handled by the catch block below, which forwards to the
            // gateway list screen.
            if (request.getParameter("gatewayId") == null) {
                throw new Exception("No gatewayId provided");
            }

            /* filter the transport types by the delegated partner's role */
            if (session.getAttribute("delegatedClientInfo") != null) {
                DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
                PartnersUI partnersUI = new PartnersUI();
                // With a delegated session, the partner being acted for sets the visibility used
                // to filter transport types.
                PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());

                logger.log(this.getClass(), 4, ">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());

                int clientVisibility = 1;

                //adjust clientInfo.visibility for the delegation displays ..
                switch (partner.getRole()) {
                    case 2 :
                        {
                            clientVisibility = 4;

                            break;
                        }

                    case 3 : {
                        clientVisibility = 2;

                        break;
                    }

                    default : {
                        clientVisibility = 1;

                        break;
                    }
                }

                ActionLists.getTransportTypeListFiltered(clientInfo, session, clientVisibility);
            } else {
                ActionLists.getTransportTypeList(clientInfo, session);
            }

            // A non-numeric gatewayId throws NumberFormatException, which also ends at the gateway
            // list screen.
            Integer gatewayId = new Integer(request.getParameter("gatewayId"));
            info = gatewayUI.getGateway(clientInfo, gatewayId);
            // The bulk copy runs first so that the loop below can override the proxy and JMS
            // fields with values taken from the attribute list.
            DataMapper.object2Object(info, gwForm);

            List attrList = info.getGatewayAttrList();

            for (int indx = 0; indx < attrList.size(); indx++) {
                TransportAttrInfo trInfo = (TransportAttrInfo) attrList.get(indx);

                if ((trInfo.getName_NLSKey() != null) && trInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
                    gwForm.setProxyName(trInfo.getValue());

                    // The two fixed proxy choices map to the ids "-1" and "0"; any other value is
                    // used as the proxy id and is matched against proxy config ids further down.
                    if ("Use no forward proxy".equalsIgnoreCase(gwForm.getProxyName())) {
                        gwForm.setProxyId("-1");
                    } else if ("Use default forward proxy".equalsIgnoreCase(gwForm.getProxyName())) {
                        gwForm.setProxyId("0");
                    } else {
                        gwForm.setProxyId(trInfo.getValue());
                    }
                } else if ((trInfo.getName_NLSKey() != null) && trInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")) {
                    // A null or empty value becomes "" so the form never holds null.
                    if ((trInfo.getValue() != null) && !trInfo.getValue().equals("")) {
                        gwForm.setJmsUserName(trInfo.getValue());
                    } else {
                        gwForm.setJmsUserName("");
                    }
                } else if ((trInfo.getName_NLSKey() != null) && trInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")) {
                    BASE64Decoder decoder = new BASE64Decoder();

                    if ((trInfo.getValue() != null) && !trInfo.getValue().equals("")) {
                        // The stored value is Base64-decoded and turned into a String using the
                        // platform default charset; a decode failure throws and leads to the list
                        // screen.
                        gwForm.setJmsPassword(new String(decoder.decodeBuffer(trInfo.getValue())));
                    } else {
                        gwForm.setJmsPassword("");
                    }
                } else if ((trInfo.getName_NLSKey() != null) && trInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")) {
                    if ((trInfo.getValue() != null) && !trInfo.getValue().equals("")) {
                        gwForm.setJmsReplyToQueueName(trInfo.getValue());
                    } else {
                        gwForm.setJmsReplyToQueueName("");
                    }
                }
            }

            gwForm.setMode("readonly");
            // Saves a Struts transaction token in the session for a later submission to check.
            saveToken(request);

            List configPointsVector = new Vector();

            //get the both the config_point and transport_type here.
            Vector v = (Vector) session.getAttribute("transportTypes");

            // If no transport types are in the session, no configuration points are collected and
            // the handler lists below end up empty.
            if (v != null) {
                Enumeration e = v.elements();

                while (e.hasMoreElements()) {
                    TransportTypeInfo tti = (TransportTypeInfo) e.nextElement();

                    // new Integer throws if the form's transport id is not numeric, which sends
                    // the user to the list screen.
                    if (tti.getTransportTypeId().equals(new Integer(gwForm.getTransportId()))) {
                        // Only the FTP, FTPS and file-directory transports get their attributes as
                        // a map keyed by NLS key.
                        if (validTransport(gwForm, request)) {
                            gwForm.setTransportAttributes(convertGWAttrList2Map(info.getGatewayAttrList()));
                        }

                        configPointsVector = tti.getConfigurationPoints();

                        gwForm.setTransportType(tti.getTransportTypeKey()); //set the type here.

                        gwForm.setTransportTypeKey(tti.getTransportTypeKey());
                        gwForm.setProviderFlag(new Integer(tti.getProviderFlag()));

                        // FTP scripting gateways also load the global attributes into the form and
                        // get a user attribute count of 10.
                        if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {
                            List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
                            gatewayCreate.makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);
                            gwForm.setUserAttributeCount(new Integer(10));
                        }

                        if (new Integer(tti.getProviderFlag()).intValue() == 1)
                        {
                            TransportAttrInfo atrInfo;

                            for (int i = 0; i < info.getGatewayAttrList().size(); i++) {
                                atrInfo = (TransportAttrInfo) info.getGatewayAttrList().get(i);
                            }

                            // When the provider flag is 1, the whole attribute list is passed to
                            // the form; the cast needs the list to be a Vector.
                            gwForm.setUserTransportAttrs((Vector) info.getGatewayAttrList());
                        }
                    }
                }
            }

            /* set the handlers to know what's going to be displayed in pick lists*/
            Vector configPointsString = new Vector();

            // Reduces the HandlerType objects to their type strings, which the form keeps as its
            // configuration points.
            for (int cfgPt = 0; cfgPt < configPointsVector.size(); cfgPt++) {
                HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
                configPointsString.add(ht.getHandlerType());
            }

            gwForm.setConfigPointsVector(configPointsString);

            List configuredPreHandlersVector = null;
            List configuredPostHandlersVector = null;

            // If several points share a prefix, the handlers of the last matching point win.
            for (int i = 0; i < gwForm.getConfigPointsVector().size(); ++i) {
                String pt = (String) gwForm.getConfigPointsVector().get(i);

                if (pt.startsWith("GATEWAY.PREPROCESS.")) {
                    configuredPreHandlersVector = gatewayUI.getConfiguredHandlers(clientInfo, new Integer(gwForm.getGatewayId()), pt);
                }

                if (pt.startsWith("GATEWAY.POSTPROCESS.")) {
                    configuredPostHandlersVector = gatewayUI.getConfiguredHandlers(clientInfo, new Integer(gwForm.getGatewayId()), pt);
                }
            }

            // Each handler list is copied into a new ArrayList, or replaced by an empty list, so
            // the page always finds both attributes.
            if (configuredPreHandlersVector != null) {
                session.removeAttribute("preHandlerList");
                session.setAttribute("preHandlerList", new ArrayList(configuredPreHandlersVector));
            } else {
                session.removeAttribute("preHandlerList");
                session.setAttribute("preHandlerList", new ArrayList());
            }

            if (configuredPostHandlersVector != null) {
                session.removeAttribute("postHandlerList");
                session.setAttribute("postHandlerList", new ArrayList(configuredPostHandlersVector));
            } else {
                session.removeAttribute("postHandlerList");
                session.setAttribute("postHandlerList", new ArrayList());
            }
            List available = gatewayUI.getAvailHandlerList(clientInfo, gwForm.getConfigurationPoint());
            // A null result from the bean is stored as an empty list.
            session.setAttribute("WF_AVL_HANDLER_LIST", available == null ? new ArrayList() : new ArrayList(available));

            session.setAttribute("transportType", gwForm.getTransportType());
            // make form logical entries.
            boolean schedularFlag = true;
            // A value in any of day of week, day of month, hour or minute marks the schedule as
            // calendar-based rather than interval-based; otherwise the form's flags are left
            // unchanged.
            if((!(gwForm.getDayOfWeek().equals(""))) ||
            (!(gwForm.getDayOfMonth().equals("")))||
            (!(gwForm.getHourOpt().equals("")))||
            (!(gwForm.getMinuteOpt().equals("")))){
                gwForm.setCalendarBased(schedularFlag);
                gwForm.setIntervalBased(!schedularFlag);
            }
            // Day of month takes priority. Example: dayOfMonth "" with dayOfWeek "2" gives
            // calendar-based and weekly, while dayOfMonth "15" gives custom whatever the day of
            // week is.
            if(!(gwForm.getDayOfMonth().equals(""))) {
                gwForm.setCustom(schedularFlag);
                gwForm.setDaily(!schedularFlag);
            }
            if((!(gwForm.getDayOfWeek().equals(""))) && (!gwForm.isCustom())) {
                gwForm.setWeekly(schedularFlag);
                gwForm.setDaily(!schedularFlag);
            }
            request.setAttribute("ScheduleForm", gwForm);
            
            String proxyTransport = "";
            // HTTPS is tested first because any name containing "HTTPS" also contains "HTTP".
            if (gwForm.getTransportType().toUpperCase().indexOf("HTTPS") > -1) {
                proxyTransport = "HTTPS";
            }
            else if (gwForm.getTransportType().toUpperCase().indexOf("HTTP")>-1) {
                proxyTransport = "HTTP";
            }
           
            // Only HTTP and HTTPS transports query proxy configurations; for any other transport
            // the session keeps the empty list.
            if (proxyTransport.length() > 0) proxyList = proxyUI.getProxyConfigList(clientInfo, proxyTransport);
            
            //check if the gateway has been assigned to the proxy
            if ((proxyList != null) && (proxyList.size() > 0)) {
                for (int indx=0; indx<proxyList.size(); indx++) {
                    ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo) proxyList.get(indx);

                    // Ids are compared as strings, ignoring case. The matching entry supplies the
                    // displayed proxy name and is marked by setting its description to "select".
                    if ((proxyConfigInfo != null) && proxyConfigInfo.getProxyConfigId().toString().equalsIgnoreCase(gwForm.getProxyId())) {
                        gwForm.setProxyName(proxyConfigInfo.getProxyName());
                        proxyConfigInfo.setDescription("select");
                    }
                }
                // Replaces the empty session list stored at the start.
                session.setAttribute("proxyList", proxyList);
            }

        } 
            
        catch (Exception e) {
            // Every failure, from a missing parameter to a failed bean call, is printed and sends
            // the user back to the list.
            e.printStackTrace();
            return mapping.findForward("gateway-list-screen");
        }

        return mapping.findForward("gateway-edit-screen");
    }

    //This method validate whether the selected transport for Gateway is FTP/FTPS/FileDirectory or not.
    private boolean validTransport(GatewayForm gwyForm , HttpServletRequest request) {
        // Stays false unless the form's transport id equals one of the three ids looked up in the
        // session map.
        boolean flag = false;
        HashMap transporTypeIds = (HashMap) request.getSession().getAttribute("transportype_ids");        
        
        if( transporTypeIds != null ) {            
            if( gwyForm.getTransportId().equals( (String)transporTypeIds.get("Ftp7")) ||  gwyForm.getTransportId().equals((String)transporTypeIds.get("FileDirectoryGateway7")) 
                || gwyForm.getTransportId().equals( (String)transporTypeIds.get("FtpS7") ) ) {
                flag = true;
            }                                       
        }
        else {            
            // Without the id map in the session, the transport counts as not valid and only a
            // warning is logged.
            logger.log( this.getClass(), 2, " **Warning** TransportID map is not present in Session. ");
        }
        return flag;        
    }
    
    //This method makes a HashMap of the Gateway attribute list, keyed by NLS key.
    private HashMap convertGWAttrList2Map( List gwAttribute) {
        
        // Keyed by NLS key; if two attributes share a key, the later one replaces the earlier.
        HashMap attributeMap = new HashMap();
        TransportAttrInfo attrInfo  = null;
        
        // Any exception, such as a null list, is logged and the map built so far is returned, so
        // the caller gets a partial or empty map instead of a failure.
        try {            
            int limit = gwAttribute.size();
            for(int count = 0 ; count<limit ;count++) {
                 attrInfo  = (TransportAttrInfo)gwAttribute.get(count);
                 attributeMap.put( attrInfo.getName_NLSKey() , attrInfo);
            }            
        }

        catch(Exception exp) {            
            logger.log(this.getClass(), 1, "Failed to convert attribute list"+ exp); 
        }        
        return attributeMap;
    }
}
