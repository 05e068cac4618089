/*
 * Prepares the gateway edit screen by merging request parameters, session state and back-end
 * lookups into the shared GatewayForm, then forwarding to "gateway-edit-screen". When a transport
 * is chosen, it refreshes user attributes from the request, loads the transport types visible to
 * the current or delegated partner, and matches the form's transport id against them to set the
 * type key, configuration points, provider flag and attribute map. It then adds an HTTP or HTTPS
 * proxy list and builds the pre and post handler lists, either from the stored gateway or from the
 * session. Finally it subtracts configured handlers from the available ones. Many steps read
 * session attributes written by earlier steps or earlier requests, so their order matters.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class is used for editing a gateway profile. Based on the transport
 * type of the gateway selected, this action populates the form object - 'GatewayForm'
 * with properties needed for the edit, and forwards to the gateway edit screen.
 *
 */
public final class GatewayAction extends VCBaseAction {

    public static final String copyright =
    "Licensed Material - Property of Example Vendor "+
    ", 5724-E75, 5724-E87,5724-L68,5724-L69"+
    ". (C) Copyright Example Vendor 2001,2007 - All Rights Reserved."+
    " US Government Users Restricted Rights - Use, duplication or disclosure"+
    " restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * The <code>vcPerform</code> method sets the required attributes in the
     * request and session, and forwards to the gateway edit screen.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (may be null)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

        // A fresh GatewayUI is created per request; every back-end lookup below goes through it.
        GatewayUI gatewayUI = new GatewayUI();

        HttpSession session = request.getSession();

        // The cast succeeds even on a null form, but the first getter inside the try then throws,
        // and the catch turns that into a ServletException.
        GatewayForm gtwyForm = (GatewayForm)form;


        try {

            // Messages in this method are logged at level 4; validTransport logs its warning at
            // level 2.
            Logger logger = LoggerFactory.getLoggerInstance();

                logger.log(this.getClass(), 4,
                    "---| GatewayAction |---");
                logger.log(this.getClass(), 4,
                    "vcPerform() begin.....");

            // The whole transport block is skipped for "-1", so the configuration points kept on
            // the form from an earlier request stay in place for the handler steps further down.
            if (!"-1".equals(gtwyForm.getTransportId())) {

                // reset transport attrs if needed
                if (gtwyForm.isTransportTypeChangedFlag()) {
                    // Runs before the attribute loop so that a changed transport type starts from
                    // reset attributes rather than stale ones.
                    gtwyForm.resetTransportChanged();
                }

                // Cleared here so that only the scripting edit branch below can store a fresh
                // saved script file for this request.
                session.removeAttribute("savedScriptFile");

                // set vars from request parms
                for (int attrCount = 0; attrCount < gtwyForm.getUserTransportAttrs().size(); attrCount++) {

                    // Each user attribute is looked up by its own name among the request
                    // parameters; an absent parameter leaves the earlier value untouched.
                    TransportAttrInfo currAttr = (TransportAttrInfo)gtwyForm.getUserTransportAttrs().get(attrCount);
                    String newValue = request.getParameter(currAttr.getName());
                    if (newValue != null) {
                        currAttr.setValue(newValue);
                    }
                }

                // Reset to 0 and set again only when a transport type matches, so an unmatched id
                // leaves the flag at 0.
                gtwyForm.setProviderFlag(0);

                // When a delegated partner is in the session, visible transport types depend on
                // that partner's role rather than the logged-in client.
                if (session.getAttribute("delegatedClientInfo") != null) {

                    DelegatedClientInfo delegatedClientInfo =
                            (DelegatedClientInfo)session.getAttribute("delegatedClientInfo");

                    PartnersUI partnersUI = new PartnersUI();
                    PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());

                    logger.log(this.getClass(),
                               4,
                               ">>>>>>>>>>>>>>>>>>>>> partnerRole: "
                               + " "
                               + partner.getRole());
                    // map the partner role to the transport type visibility
                    int clientVisibility;
                    // Role 2 maps to visibility 4 and role 3 to visibility 2; any other role falls
                    // back to 1.
                    switch(partner.getRole()){
                    	case 2:
                    		clientVisibility = 4;
                    		break;
                    	case 3:
                    		clientVisibility = 2;
                    		break;
                    	default:
                    		clientVisibility = 1;
                    		break;
                    }
                    ActionLists.getTransportTypeListFiltered(clientInfo, session,clientVisibility);
                } else {
                    ActionLists.getTransportTypeList(clientInfo, session);
                }
                // The Vector cast and the size check below require this session attribute to be
                // present after the list call above.
                Vector transportTypeVector = (Vector) session.getAttribute("transportTypes");

                TransportInfo transportInfo = new TransportInfo();
                // Stays empty when no transport type matches, so the handler-type conversion then
                // yields an empty list.
                List configPointsVector = new Vector();

                
// The valid TransportTypes are Ftp, FtpS and FileDirectory
// This check is to be done when the user tries to add a gateway. So this check 
// is bypassed when the user views an existing gateway.
                
                if ( validTransport(gtwyForm, request) && gtwyForm.getGatewayId().equals("")) {
                	
                    // Runs only for a new gateway whose transport id passes validTransport, and
                    // replaces any attribute map the form already held.
                    gtwyForm.setTransportAttributes( gatewayUI.getTransportAttrMap(clientInfo ,
                                     new Integer( gtwyForm.getTransportId() )));

                    
                    // Initialize the User Name, Password and ReplyToQueueName with the values from the transport attributes
                    
                     HashMap transporTypeIds = (HashMap) request.getSession().getAttribute("transportype_ids");
                     
                    // Trimmed and compared without case to the id stored under "JMS7"; a missing
                    // id map skips this step entirely.
                    if (transporTypeIds != null  && gtwyForm.getTransportId().trim().equalsIgnoreCase((String)transporTypeIds.get("JMS7"))) {
                    
                    // Each of the three values is copied to the form only when present, so a
                    // missing key keeps the form's current value.
                    String jmsUserName=    (String) gtwyForm.getTransportAttributes().get("bcg.gateway.JMSUSERNAME");
                    String jmsPassword=    (String) gtwyForm.getTransportAttributes().get("bcg.gateway.JMSPASSWORD");
                    String jmsReplyToQueueName=  (String) gtwyForm.getTransportAttributes().get("bcg.gateway.JMSREPLYTOQUEUENAME");
                    
                     if(jmsUserName != null){
                         gtwyForm.setJmsUserName(jmsUserName);
                     }
                     
                     if ( jmsPassword != null){
                         gtwyForm.setJmsPassword(jmsPassword);
                     }
                     
                      if( jmsReplyToQueueName != null) {
                         
                          gtwyForm.setJmsReplyToQueueName(jmsReplyToQueueName);
                      }
                      

                    
                    }
                    
                }
                // Each entry is compared with the form's transport id; null entries and entries
                // with a null id are skipped.
                if (transportTypeVector.size() > 0) {
                    Enumeration e = transportTypeVector.elements();
                    while (e.hasMoreElements()) {
                        TransportTypeInfo tti = (TransportTypeInfo) e.nextElement();

                        if (tti != null) {
                            Integer transportId = tti.getTransportTypeId();
                            // A non-numeric transport id throws NumberFormatException here, which
                            // the outer catch rethrows as a ServletException.
                            if (transportId != null && transportId.equals(new Integer(gtwyForm.getTransportId()))) {

                                gtwyForm.setTransportType( tti.getTransportTypeKey());
                                gtwyForm.setTransportTypeKey(tti.getTransportTypeKey());

                                // Holds HandlerType objects that are turned into strings after the
                                // loop.
                                configPointsVector = tti.getConfigurationPoints();
                                tti.getProviderFlag();
                                // A scripting gateway with no gatewayId request parameter is
                                // treated as new: its URL is cleared and its attribute map is
                                // rebuilt.
                                if ( gtwyForm.getTransportType().equals("FTPScriptingGateway")
                                     && (request.getParameter("gatewayId")==null
                                         || request.getParameter("gatewayId").equals("")) ) {

                                    gtwyForm.setTargetURL("");
                                    transportInfo.setTransportId(tti.getTransportTypeId());
                                    // When fromIntermediatePage is present, the form keeps its
                                    // existing attribute map instead of a rebuilt one.
                                    if ( request.getParameter("fromIntermediatePage")== null ) {
                                    List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo) ;
                                    List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
                                    HashMap hashMap = new HashMap();
                                    for ( int inx=0; inx < transportAttr.size() ; inx++ ) {
                                      TransportAttrInfo attrInfo = (TransportAttrInfo) transportAttr.get(inx);
                                      // The poll interval is copied to the form's time interval
                                      // unless addNewAttribute is "true", so adding an attribute
                                      // does not overwrite an interval the user is editing.
                                      if ( attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL")
                                          && (request.getParameter("addNewAttribute") == null
                                              || request.getParameter("addNewAttribute").equals("false") )) {

                                              gtwyForm.setTimeInterval(attrInfo.getValue());
                                          }
                                      //Get the value for the attrInfo if it exists in the request
                                      String attrName = attrInfo.getName_NLSKey().substring(14);
                                      // The request name drops the first 14 characters of the key;
                                      // for example "bcg.transport.POLLINTERVAL" is read from
                                      // parameter "POLLINTERVAL", converted from ISO-8859-1 to
                                      // UTF-8 and stored.
                                      if ( request.getParameter(attrName) != null ) {
                                        String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                                        attrInfo.setValue( utfValue );
                                      } else if ( attrName.equals("uniqueFileName") && gtwyForm.getTransportAttributes().size() != 0 ){
                                        // This branch runs only when the parameter is absent, so
                                        // the value set is "NO", and only once the form already
                                        // holds attributes.
                                        attrInfo.setValue(request.getParameter(attrName) == null ? "NO" : "YES");
                                      }
                                      // Keyed by the full NLS key, the same key the global
                                      // attributes use below.
                                      hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
                                    }

                                    if (request.getParameter("addNewAttribute") != null ) {
                                        if  (request.getParameter("addNewAttribute").equals("true")) {
                                             // A missing or non-numeric attributeCount makes this
                                             // Integer constructor throw, which ends in a
                                             // ServletException.
                                             gtwyForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
                                    }
                                    }
                                     for ( int inx=0; inx < globalAttributes.size() ; inx++ ) {
                                      TransportAttrInfo attrInfo = (TransportAttrInfo) globalAttributes.get(inx);
                                      String attrName = attrInfo.getName_NLSKey();
                                      // Only global attributes under the ftpscripting prefix are
                                      // merged, and one with the same key as a transport attribute
                                      // replaces it.
                                      if (attrName.startsWith("bcg.gateway.transport.ftpscripting.")) {
                                    	  hashMap.put(attrName, attrInfo);
                                      }                                      
                                    }

                                    gtwyForm.setTransportAttributes(hashMap);
                                    }
                                }

                                gtwyForm.setProviderFlag(tti.getProviderFlag());
                                // A provider flag of 1 with a changed transport type reloads the
                                // user attributes, and the changed flag is cleared only on this
                                // path.
                                if (tti.getProviderFlag() == 1) {
                                    Integer transportTypeId = tti.getTransportTypeId();
                                    if (transportTypeId != null) {
                                        transportInfo.setTransportId(tti.getTransportTypeId());
                                        if (gtwyForm.isTransportTypeChangedFlag()) {
                                            Vector updatedAttrs = (Vector) gatewayUI.getTransportAttrs(clientInfo, transportInfo);
                                            gtwyForm.setUserTransportAttrs(updatedAttrs);
                                            gtwyForm.setTransportTypeChangedFlag(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // convert handler types to a Vector of Strings
                Vector configPointsStringVector = new Vector();
                // Each HandlerType is reduced to its handler-type string, which the read-only
                // branch matches by prefix.
                for (int cfgPt = 0; cfgPt < configPointsVector.size(); cfgPt++) {

                    HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
                    configPointsStringVector.add(ht.getHandlerType());
                }
                gtwyForm.setConfigPointsVector(configPointsStringVector);
            } // end if "-1"!

            ProxyConfigMgmtUI proxyUI = new ProxyConfigMgmtUI();
            String proxyTransport = "";
            // HTTPS is tested first because "HTTP" is a substring of it; for example
            // "HttpsGateway" gives "HTTPS" and "HttpGateway" gives "HTTP".
            if ( gtwyForm.getTransportType().toUpperCase().indexOf("HTTPS")>-1 ) {
                proxyTransport = "HTTPS";
            } else if ( gtwyForm.getTransportType().toUpperCase().indexOf("HTTP")>-1 ) {
                proxyTransport = "HTTP";
            }
            if ( proxyTransport.length() > 0 ) {
                List proxyList = proxyUI.getProxyConfigList(clientInfo, proxyTransport);

                // The proxy list is stored only when non-empty; otherwise any earlier session
                // value stays.
                if (proxyList != null && proxyList.size() > 0) {
                    session.setAttribute("proxyList", proxyList);
                }
            }
            // Null means not loaded yet; after the branches below, a null list is filled from the
            // session copy.
            List configuredPreHandlersVector = null;
            List configuredPostHandlersVector = null;
            /*
             * Existing gateway: load or update the configured handler lists
             */

            if (request.getParameter("gatewayId")!= null &&
                !request.getParameter("gatewayId").equals("")) {

                // Read-only mode loads the stored handlers of the gateway for each configuration
                // point; if several points share a prefix, the last one fetched wins.
                if (gtwyForm.getMode().equalsIgnoreCase("readonly")) {

                    for (int i=0;i<gtwyForm.getConfigPointsVector().size();i++) {

                        String pt = (String) gtwyForm.getConfigPointsVector().get(i);

                        if (pt.startsWith("GATEWAY.PREPROCESS.")){
                            // The gateway id comes from the form, not the request, and must parse
                            // as an integer.
                            configuredPreHandlersVector= gatewayUI.getConfiguredHandlers(clientInfo,
                                                         new Integer(gtwyForm.getGatewayId()),
                                                         pt);
                            }

                        if (pt.startsWith("GATEWAY.POSTPROCESS.")) {
                            configuredPostHandlersVector= gatewayUI.getConfiguredHandlers(clientInfo,
                                                          new Integer(gtwyForm.getGatewayId()),
                                                          pt);
                            }
                        }
                     }
                 else if (gtwyForm.getMode().equalsIgnoreCase("readwrite")) {
                         // Create a new ArrayList from the lists that were
                         // moved up or down and update the preHandlerList
                         // and postHandlerList  session attributes

                         HandlerSelectionUtil.preserveOrder(request);
                         // Read only after preserveOrder has run, so these lists reflect any
                         // reordering made in this request.
                         configuredPreHandlersVector = (List) session.getAttribute("preHandlerList");
                         configuredPostHandlersVector = (List) session.getAttribute("postHandlerList");

                         // For attributes.
                         if(gtwyForm.getTransportType().equals("FTPScriptingGateway")) {
                             // The gatewayAttributes session map must exist here; a missing map
                             // throws and ends in a ServletException.
                             HashMap hashMap = (HashMap) session.getAttribute("gatewayAttributes");
                             HashMap editMap = new HashMap();
                             Set attrKeys = hashMap.keySet();
                             Iterator iterator = attrKeys.iterator();
                             String sessionScriptFile = "";
                             String currentScriptFile = "";
                             while ( iterator.hasNext() ) {
                                 TransportAttrInfo attrInfo = (TransportAttrInfo) hashMap.get(iterator.next());
                                 // The same 14-character prefix strip as above maps each attribute
                                 // key to its request parameter name.
                                 String attrName = attrInfo.getName_NLSKey().substring(14);
                                 if ( request.getParameter(attrName) != null ) {
                                     String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                                     attrInfo.setValue(utfValue);
                                 } else if ( attrName.equals("uniqueFileName") ) {
                                     // An absent uniqueFileName parameter is stored as "NO" here,
                                     // without the non-empty-map condition used for new gateways.
                                     attrInfo.setValue("NO");
                                 }
                                 // Records the edited script file value so it can be saved to the
                                 // session when no upload is pending.
                                 if ( attrName.equals("SCRIPT_FILE"))
                                     currentScriptFile = attrInfo.getValue();
                                  editMap.put(attrInfo.getName_NLSKey(), attrInfo);
                             }

                             // A non-empty uploaded script keeps priority; otherwise the script
                             // file value from this request is stored as savedScriptFile.
                             sessionScriptFile = (String) session.getAttribute("uploadedScriptString");
                             if (sessionScriptFile!= null && !sessionScriptFile.equals("")) {
                                 if (sessionScriptFile != null &&
                                         !(sessionScriptFile.equals("")) &&
                                         !(sessionScriptFile.equals(currentScriptFile)))
                                 session.setAttribute("uploadedScriptString", sessionScriptFile);
                             }else {
                                 session.setAttribute("savedScriptFile", currentScriptFile);
                             }

                             gtwyForm.setTransportAttributes(editMap);
                             // When addNewAttribute is present but not "true", the count is left
                             // alone; when it is absent, attributeCount must still be a valid
                             // integer.
                             if (request.getParameter("addNewAttribute") != null ) {
                                   if  (request.getParameter("addNewAttribute").equals("true")) {
                                        gtwyForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
                                }
                            }
                            else {
                                     gtwyForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
                            }

                         }


                     }

                     // Replace the session handler lists with copies
                     // of the current pre and post handler lists

                     if (configuredPreHandlersVector != null) {
                         // The session gets an ArrayList copy, which keeps it the type that the
                         // later session fallback casts to.
                         session.removeAttribute("preHandlerList");
                         session.setAttribute("preHandlerList", new ArrayList(configuredPreHandlersVector));
                     }
                     if (configuredPostHandlersVector != null) {
                         session.removeAttribute("postHandlerList");
                         session.setAttribute("postHandlerList", new ArrayList(configuredPostHandlersVector));
                     }
                 } // End of if request != null
                 else {
                     // With no gatewayId parameter, only the session lists are reordered; the
                     // local lists stay null and are filled from the session below.
                     HandlerSelectionUtil.preserveOrder(request);

                     List tempPreHandlerList = (List) session.getAttribute("preHandlerList");
                     session.removeAttribute("preHandlerList");
                     // The same reference is stored again, so the contents do not change, and a
                     // list that was never stored stays absent.
                     session.setAttribute("preHandlerList", tempPreHandlerList);

                     List tempPostHandlerList = (List) session.getAttribute("postHandlerList");
                     session.removeAttribute("postHandlerList");
                     session.setAttribute("postHandlerList", tempPostHandlerList);

                 }

                 /**
                  * If no pre / post handler list was set above, take it
                  * from the session.
                  */
                 if (configuredPreHandlersVector == null) {
                     // The session value must be a non-null ArrayList; otherwise the cast or the
                     // Vector constructor throws, and that becomes a ServletException.
                     configuredPreHandlersVector = new Vector( (ArrayList)session.getAttribute("preHandlerList"));
                 }
                 if (configuredPostHandlersVector == null) {
                     configuredPostHandlersVector = new Vector( (ArrayList)session.getAttribute("postHandlerList"));
                 }

                 /**
                  * Get the available handlers for the configuration point,
                  * without the handlers that are already configured.
                  */
                 List availableHandlersVector = gatewayUI.getAvailHandlerList(clientInfo, gtwyForm.getConfigurationPoint());
                 // Configured handlers are removed by equals so that none appears in both lists; a
                 // point containing "PREPROCESS", for example "GATEWAY.PREPROCESS.X", uses the pre
                 // list, and any other point uses the post list.
                 List availableHandlersList;
                 if (availableHandlersVector != null) {
                     if (gtwyForm.getConfigurationPoint().indexOf("PREPROCESS") > -1) {
                         availableHandlersVector.removeAll(configuredPreHandlersVector);
                     } else {
                         availableHandlersVector.removeAll(configuredPostHandlersVector);
                     }
                     availableHandlersList = new ArrayList(availableHandlersVector);
                 } else {
                     // A null result from the lookup becomes an empty list, so the screen always
                     // finds a list.
                     availableHandlersList = new ArrayList();
                 }
                 // The edit screen reads the available handlers and the transport type from the
                 // session.
                 session.setAttribute("WF_AVL_HANDLER_LIST", availableHandlersList);
                 session.setAttribute("transportType",gtwyForm.getTransportType());

                 // The same form object is also exposed under the "ScheduleForm" request
                 // attribute.
                 request.setAttribute("ScheduleForm",gtwyForm);
                // Struts stores a transaction token in the session so that a later submit can be
                // checked against it.
                saveToken( request );
                }                                                   // end try
                catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the steps above, checked or unchecked, reaches the caller as
                    // a ServletException.
                    throw new ServletException(e);
                }                  // end catch

            return mapping.findForward("gateway-edit-screen");
    }                          // vcPerform()

    /**
     * Returns true only when the transportype_ids session map exists and the form's transport id
     * equals one of the ids stored under "Ftp7", "FileDirectoryGateway7" or "FtpS7".
     */
    private boolean validTransport(GatewayForm gwyForm, HttpServletRequest request) {
		boolean flag = false;

		// The same session map is read by the JMS check in vcPerform; both steps are skipped when
		// it is missing.
		HashMap transporTypeIds = (HashMap) request.getSession().getAttribute("transportype_ids");
		
        if(transporTypeIds != null) {                   
        	if ( (gwyForm.getGatewayId() == null || "".equals(gwyForm.getGatewayId()))
				&& (gwyForm.getTransportId().equals((String) transporTypeIds.get("Ftp7")))
				|| (gwyForm.getTransportId().equals((String) transporTypeIds.get("FileDirectoryGateway7"))) 
				|| (gwyForm.getTransportId().equals((String) transporTypeIds.get("FtpS7")))){
				flag = true;
			}
        } else {
            // Without the id map no transport can qualify, so the method logs at level 2 and
            // returns false.
            logger.log(this.getClass(), 2, " **Warning** TransportID map is not present in Session. ");
        }
        return flag;
    }
                                                                   // class
}
