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
 * Loads an existing gateway into the form for display on the edit screen.
 */
public final class GatewayEditAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Example Co. , 5724-E75, 5724-E87,5724-L68,5724-L69."
			+ "(C) Copyright Example Co. 2001,2007,2008 - All Rights Reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
			+ " ADP Schedule Contract with Example Co.";

	/**
	 * Fills the form from the stored gateway and stores the lists the edit page needs in the
	 * session. Returns "gateway-edit-screen" on success and "gateway-list-screen" on any
	 * exception, including a missing gatewayId parameter.
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		GatewayUI gatewayUI = new GatewayUI();
		GatewayCreateAction gatewayCreate = new GatewayCreateAction();		
		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		
		/*whenever the gateway is created or edited the proxy list must be appended 
		 * to the page so that it conforms with the general list behaviour*/		
		java.util.List proxyList=new Vector(); 
		ProxyConfigMgmtUI proxyUI=new ProxyConfigMgmtUI();
		// An empty proxy list goes into the session first. It is replaced only when the database
		// returns at least one proxy, so the page never lacks the attribute.
		session.setAttribute("proxyList",proxyList);
		// The form is cleared before mapping, so fields the stored gateway does not set keep no
		// earlier values.
		gwForm.reset(); // reset all values
		GatewayInfo info = new GatewayInfo();

		try {
			if (request.getParameter("gatewayId") == null) {
				throw new Exception("No gatewayId provided");
			}
			
			
			if (session.getAttribute("delegatedClientInfo") != null) {
			    DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
			    PartnersUI partnersUI = new PartnersUI();
			    PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());
			    logger.log(this.getClass(), 4, ">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());
			    //map the partner role to the gateway role used to restrict the available transport types
                int gatewayRole;
                // Maps the partner role to the gateway role that filters the transport list. Any
                // role other than 2 or 3 maps to 1.
                switch (partner.getRole()) {
                    case 2: gatewayRole = 4; break;
                    case 3: gatewayRole = 2; break;
                    default: gatewayRole = 1; break;
                    }
			    // fill the session information with the correspondent transport list
                // relative to the gateway role
	            ActionLists.getTransportTypeListFiltered(clientInfo, session, gatewayRole);

			} else {
		            ActionLists.getTransportTypeList(clientInfo, session);
		   }
			// A non-numeric gatewayId throws NumberFormatException here, which returns to the list
			// screen.
			Integer gatewayId = new Integer(request.getParameter("gatewayId"));
			info = gatewayUI.getGateway(clientInfo, gatewayId);

			// Matching properties are copied first. The attribute loop below then overwrites the
			// proxy and JMS fields.
			DataMapper.object2Object(info, gwForm);
			
			/*Get the jmsusername,password,RPQI and proxy information from the Gateway Attribute List*/			
			List attrList = info.getGatewayAttrList();
			
			for(int indx=0;indx< attrList.size();indx++)
			{
				TransportAttrInfo trInfo=(TransportAttrInfo)attrList.get(indx);
				// Attributes are matched by NLS key, and those with a null key are skipped. The
				// two fixed proxy names map to ids "-1" and "0". Any other value is taken as the
				// proxy config id itself and is matched against the proxy list below.
				if(trInfo.getName_NLSKey()!= null && trInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName"))
				{
					gwForm.setProxyName(trInfo.getValue());
					if ("Use no forward proxy".equalsIgnoreCase(gwForm.getProxyName()))
						gwForm.setProxyId("-1");
					else if ("Use default forward proxy".equalsIgnoreCase(gwForm.getProxyName()))
						gwForm.setProxyId("0");
					else
					gwForm.setProxyId( trInfo.getValue());
				}
				else if(trInfo.getName_NLSKey()!= null && trInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME"))
				{
					// A null or empty value becomes "", so these form fields never hold null.
					if(trInfo.getValue()!=null && !trInfo.getValue().equals(""))
					{
						gwForm.setJmsUserName(trInfo.getValue());				
					}
					else 
					{
						gwForm.setJmsUserName("");
					}
				}
				else if(trInfo.getName_NLSKey()!= null && trInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD"))
				{
					// The JMS password is stored Base64-encoded. The decoded bytes become a String
					// in the platform default charset.
					BASE64Decoder decoder = new BASE64Decoder();
					if(trInfo.getValue()!=null && !trInfo.getValue().equals(""))
					{
									
						gwForm.setJmsPassword ( new String( decoder.decodeBuffer(trInfo.getValue())));
													
					}
					else
					{
						gwForm.setJmsPassword("");
					}
				}
				else if(trInfo.getName_NLSKey()!= null && trInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME"))
				{
					if(trInfo.getValue()!=null && !trInfo.getValue().equals(""))
					{
						gwForm.setJmsReplyToQueueName(trInfo.getValue());									
					}
					else
					{
						gwForm.setJmsReplyToQueueName("");
					}
				}
			}
			// The edit screen always opens read-only.
			gwForm.setMode("readonly");

			// set the reload Token
			saveToken(request);

			// If no transport type matches the form's transport id, this stays empty and no
			// handler lists are fetched.
			List configPointsVector = new Vector();
			// set transportTypeKey, transportType and providerFlag from TransportTypeInfo 
			Vector v = (Vector) session.getAttribute("transportTypes");
			if (v != null) {
				Enumeration e = v.elements();
				while (e.hasMoreElements()) {
					TransportTypeInfo tti =
						(TransportTypeInfo) e.nextElement();
					if (tti
						.getTransportTypeId()
						.equals(new Integer(gwForm.getTransportId()))) {
						//Update the transport attributes only for the desired transports using the flag
						if (validTransport(gwForm, request)) {
							// The attribute map is filled only for the receiving transports that
							// validTransport accepts.
							gwForm.setTransportAttributes(
								convertGWAttrList2Map(info.getGatewayAttrList()));
						}
						
						configPointsVector =
							tti.getConfigurationPoints();
						gwForm.setTransportType(tti.getTransportTypeKey());
						gwForm.setTransportTypeKey(tti.getTransportTypeKey());
						gwForm.setProviderFlag(
							new Integer(tti.getProviderFlag()));
						// FTP scripting gateways are rebuilt from the global attributes, with the
						// user attribute count fixed at 10.
						if (gwForm
							.getTransportTypeKey()
							.equals("FTPScriptingGateway")) {
							// get the global attributes
							List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
							gatewayCreate.makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);
							gwForm.setUserAttributeCount(new Integer(10));
						}
						if (new Integer(tti.getProviderFlag())
						  .intValue() == 1) {
							for (int i=0; i < info.getGatewayAttrList().size(); i++) {
								TransportAttrInfo atrInfo = (TransportAttrInfo)info.getGatewayAttrList().get(i);
								
							}
							gwForm.setUserTransportAttrs((Vector) info.getGatewayAttrList());
						}
					}
				}
			}

			// set the handlerTypes from ConfigPoints vector for the transportTypeKey selected
			Vector configPointsString = new Vector();
			for (int cfgPt = 0; cfgPt < configPointsVector.size();	cfgPt++) {
				HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
				configPointsString.add(ht.getHandlerType());
			}
			gwForm.setConfigPointsVector(configPointsString);

			// create the prehandlerlist and the posthandlerlist for sending
			// them back to the screen use the configuration points to retrieve
			// the Configured Handlers for this gateway
			List configuredPreHandlersVector = null;
			List configuredPostHandlersVector = null;
			// Each matching config point overwrites the earlier result. Only the last PREPROCESS
			// and the last POSTPROCESS point in the vector decide the handler lists.
			for (int i = 0; i < gwForm.getConfigPointsVector().size(); i++) {
				String pt = (String)gwForm.getConfigPointsVector().get(i);
				if (pt.startsWith("GATEWAY.PREPROCESS.")) {
					configuredPreHandlersVector =
						gatewayUI.getConfiguredHandlers(
							clientInfo,
							new Integer(gwForm.getGatewayId()),
							pt);
				} if (pt.startsWith("GATEWAY.POSTPROCESS.")) {
					configuredPostHandlersVector =
						gatewayUI.getConfiguredHandlers(
							clientInfo,
							new Integer(gwForm.getGatewayId()),
							pt);
				}
			}
			// The session always receives a new list, which is empty when no handlers are
			// configured. The page therefore never shows handlers left from another gateway.
			if (configuredPreHandlersVector != null) {
				session.removeAttribute("preHandlerList");
				session.setAttribute("preHandlerList",	new ArrayList(configuredPreHandlersVector));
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

			session.setAttribute("transportType", gwForm.getTransportType());

			//Set the radio button selection in the  the schedular JSP 
			boolean schedularFlag = true;
			// Any non-empty calendar field selects calendar-based over interval-based. A day of
			// month selects custom over daily. A day of week selects weekly only when custom was
			// not already chosen.
			if (	!gwForm.getDayOfWeek().equals("")
				|| !gwForm.getDayOfMonth().equals("")
				|| !gwForm.getHourOpt().equals("")
				|| !gwForm.getMinuteOpt().equals("")) {

				gwForm.setCalendarBased(schedularFlag);
				gwForm.setIntervalBased(!schedularFlag);
			}

			if (!gwForm.getDayOfMonth().equals("")) {
				gwForm.setCustom(schedularFlag);
				gwForm.setDaily(!schedularFlag);
			}

			if (	!gwForm.getDayOfWeek().equals("")
				&& gwForm.isCustom() != schedularFlag) {
				gwForm.setWeekly(schedularFlag);
				gwForm.setDaily(!schedularFlag);
			}

			// The same form is exposed to the scheduler JSP under "ScheduleForm".
			request.setAttribute("ScheduleForm", gwForm);
			/*append the proxy list from the database to the gwForm and highlight the proxy name which
			the gateway uses*/
			proxyList = proxyUI.getProxyConfigList(clientInfo, null);
			if(proxyList!=null && proxyList.size() >0)
			{
				for(int indx=0; indx< proxyList.size() ; indx++)
			    {
					ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
					// Ids are compared as strings, ignoring case. The matching entry gets the
					// configured display name on the form, and its description is set to "select"
					// to mark it on the page. This changes the returned list objects themselves.
					if( proxyConfigInfo!=null && proxyConfigInfo.getProxyConfigId().toString().equalsIgnoreCase(gwForm.getProxyId()))
					{
						gwForm.setProxyName(proxyConfigInfo.getProxyName());
						proxyConfigInfo.setDescription("select");								
					}
				}
				
				session.setAttribute("proxyList", proxyList);				
			}	

		}  catch (Exception e) {
			e.printStackTrace();
			return mapping.findForward(
				"gateway-list-screen");
		}
		return mapping.findForward("gateway-edit-screen");
	}


	/**
	 * This method ensures that the transport attributes are displayed only 
	 * for the desired transports ie receiving transports Ftp7,FtpS7 and 
	 * FileDirectoryGateway7.
	 * @param gwForm the gateway form holding the selected transport id
	 * @param request the current request, whose session holds the transport id map
	 * @return true if the selected transport is one of the receiving transports
	 */
	private boolean validTransport(GatewayForm gwForm, HttpServletRequest request) {

		// Returns false when the id map is missing from the session. It also returns false when
		// the map has no entry for a key, since equals(null) is false.
		boolean flag = false;
		//Check if the selected transport is a receiving transport
		HashMap transporTypeIds = (HashMap)request.getSession().getAttribute("transportype_ids");
		if (transporTypeIds != null) {
			if (	gwForm.getTransportId().equals((String)transporTypeIds.get("Ftp7"))
				|| gwForm.getTransportId().equals((String) transporTypeIds.get("FileDirectoryGateway7"))
				|| gwForm.getTransportId().equals((String) transporTypeIds.get("FtpS7"))) {
					flag = true;
			} else {
				flag = false;
			}
				
		} else {
			logger.log(
							this.getClass(),
							2,
							" **Warning** TransportID map is not present in Session. ");
		}
		return flag;
	}
  /**
   * This method loops through the gateway Attribute List and inserts the 
   * TransportAttribute object into the map
   * @param gwAttribute the gateway attribute list
   * @return map of NLS key to TransportAttrInfo
   */
	private HashMap convertGWAttrList2Map(List gwAttribute) {

		// A later attribute with the same NLS key replaces an earlier one, and a null key is kept
		// as a HashMap null key. On any exception the entries added so far are returned, so a null
		// list yields an empty map.
		TransportAttrInfo attrInfo = null;
		HashMap attributeMap = new HashMap();
		try {

			int limit = gwAttribute.size();
			for (int count = 0; count < limit; count++) {
				attrInfo = (TransportAttrInfo) gwAttribute.get(count);
				attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
			}
		} catch (Exception exp) {
			logger.log(
				this.getClass(),
				1,
				"Failed to convert attribute list" + exp);
		}
		return attributeMap;
	}

}
