package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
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
 * <p><em>Purpose:</em>  Prepares the gateway form and session lists for creating a new Gateway</p>
 */
public final class GatewayNewAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM " 
											+ ", 5724-E75, 5724-E87. " 
											+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " 
											+ "US Government Users Restricted Rights - " 
											+ "Use, duplication or disclosure restricted by "
											+ "GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Perform method
	 * 
	 * @param mapping (required) - used to select this instance
	 * @param form (optional) - the optional form bean for this request 
	 * @param request (required) - the HTTP request
	 * @param response (required) - the HTTP response 
	 * @param clientInfo (required) - the current client
	 * 
	 * @return ActionForward (required) - describes where and how control should be forwarded
	 * 
	 * @exception IOException
	 * @exception ServletException
	 */				
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo )
		throws IOException, ServletException {
		
		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();		
		
        GatewayForm gwForm = (GatewayForm) form;	
        List proxyList = new Vector();         
        ProxyConfigMgmtUI proxyUI = new ProxyConfigMgmtUI();
        // This is stored before the try so the edit screen has a proxy list even if a later step
        // throws. It is replaced only by a non-empty lookup result.
        session.setAttribute("proxyList", proxyList);
        
        try {
        	// generate a token for this transaction
        	saveToken( request ); 
            // The form is reset before the create defaults below are set, so the reset cannot
            // overwrite them.
            gwForm.reset();
                        
            gwForm.setMode("create");
            gwForm.setEnabledFlg("true");   
            gwForm.setOfflineFlg("false");
            gwForm.setDeleteFlg("false");
            gwForm.setProviderFlag(0);
            
            // check to see if for a site admin in sponsoring a community
            // so we can use their affiliation to filter transport type list 
            logger.log(this.getClass(), 4, ">>>>>>>>  delegatedClientInfo in session? ");
            logger.log(this.getClass(), 4, (session.getAttribute("delegatedClientInfo") != null)? "Its here!" : "Nope");
            
            if (session.getAttribute("delegatedClientInfo") != null) {
            	// site admin perspective of a community
            	DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
				PartnersUI partnersUI = new PartnersUI();
				PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId()); 
				logger.log(this.getClass(), 4, ">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());
				int clientVisibility;
					
				// what's the current community's role?
				switch (partner.getRole()) {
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

	            // populate the list of transport types
            	// pass in the clientVisibility so only those applicable to the current community
            	// that's sponsored are added
            	ActionLists.getTransportTypeListFiltered(clientInfo, session, clientVisibility);				
            	            	
            } else {
	            // populate the list of transport types
   	            ActionLists.getTransportTypeList(clientInfo, session);	
    	    }
    	    
	        List configPointsVector = new Vector();
    	    
    	    // When nothing is stored under "transportTypes", no configuration points are collected
    	    // and the form gets an empty vector.
    	    Vector v = (Vector) session.getAttribute("transportTypes");
    	    
    	    if ( v != null ) {
	            for (Enumeration e = v.elements(); e.hasMoreElements();) {
	        	    TransportTypeInfo tti = (TransportTypeInfo) e.nextElement();		
    	    	    // The form's transport id must parse as an integer, or the exception skips
    	    	    // everything up to the catch. There is no break, so if several entries match,
    	    	    // the last one's configuration points are used.
    	    	    if ( tti.getTransportTypeId().equals(new Integer(gwForm.getTransportId()))) {
        	    		configPointsVector = tti.getConfigurationPoints();
           	 		}
           		}
    	    }

            Vector configPointsString = new Vector();
            
            for (int cfgPt = 0; cfgPt < configPointsVector.size(); cfgPt++) {
            	HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
            	configPointsString.add(ht.getHandlerType());
            }
            gwForm.setConfigPointsVector(configPointsString);    
            
	    	// A new gateway starts with empty pre- and post-handler lists.
	    	session.removeAttribute("preHandlerList");
    		session.removeAttribute("postHandlerList");
    		
    		session.setAttribute("preHandlerList", new ArrayList());
    		session.setAttribute("postHandlerList", new ArrayList());			   
    		    			
			List list = gatewayUI.getAvailHandlerList(clientInfo, gwForm.getConfigurationPoint());
			// A null result is replaced so the screen always gets a list.
			if (list == null) {
				list = new Vector();
			}
			session.setAttribute("WF_AVL_HANDLER_LIST", list);
			List ttl = gatewayUI.getTransportTypes(clientInfo);			
	        // When no transport type matches, transportType keeps whatever value the form already
	        // held, and that value is stored in the session below.
	        for (int i = 0; i<ttl.size(); i++) {
				if ( ((TransportTypeInfo) ttl.get(i)).getTransportTypeId().intValue()
						== Integer.parseInt(gwForm.getTransportId())) {
					gwForm.setTransportType(((TransportTypeInfo) ttl.get(i)).getTransportTypeKey());
					gwForm.setTransportTypeKey(((TransportTypeInfo) ttl.get(i)).getTransportTypeKey());
				}
			}
			session.setAttribute("transportType", gwForm.getTransportType());
			proxyList = proxyUI.getProxyConfigList(clientInfo, null);
           
            if ((proxyList != null) && (proxyList.size() > 0)) {
                session.setAttribute("proxyList", proxyList);
            } 

        } catch ( Exception e ) {
            // Failures are only printed. The edit screen is still shown with the setup done up to
            // that point.
            e.printStackTrace();
        }
        
        // This is set outside the try so the proxy selection is "0" on every path, including after
        // an exception.
        gwForm.setProxyId("0");	
        return (mapping.findForward("gateway-edit-screen"));

    }

}
