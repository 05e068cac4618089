/*
 * Prepares the session data for the attributes page of one routing object context. Session keys
 * this page uses are cleared first, so nothing from a previously viewed context remains. When a
 * routingObjId request parameter is present, the routing object form is reloaded, made read-only
 * and stored in the session. When a routingRefId parameter is present, the code loads the
 * following: attribute definitions merged with their values and grouped by attribute group;
 * guideline maps; envelope profiles; and the FA maps of the context's routing object. Each list is
 * stored only when it is non-empty. Exceptions are printed and swallowed, and the request always
 * forwards to "routing-object-attributes".
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrGroupInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.AttributeListToMapUtil;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that loads the attributes,
 * guidelines, envelopes and FA maps of a routing object context.
 */

public final class RoutingObjectAttributesAction extends VCBaseAction {


	public static final String copyright = "Licensed Materials - Property of IBM "
										+ "5724-E75,5724-E87,5724-L68,5724-L69. "
									    + "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
									    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
									    + "by GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	@Override
	public ActionForward vcPerform(
			ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		String forward = "routing-object-attributes";
		logger.log(this.getClass(), 4, "vcPerform() begin....");

		try {
			HttpSession session = request.getSession();
			// These keys are cleared up front so that a failure or an empty result later leaves no
			// stale list for the page.
			session.removeAttribute("routingAttributes");
			session.removeAttribute("RoutingObjectGuidelines");
			session.removeAttribute("RoutingObjectEnvelopes");
			session.removeAttribute("RoutingObjectFAMaps");
			session.removeAttribute("BusinessIds");
			session.removeAttribute("FromB2BCapabilitiyScreen");

			RoutingObjectAttributeForm roaForm =
				(RoutingObjectAttributeForm) form;
			// This may be null when no form was stored earlier. It is replaced whenever
			// routingObjId is supplied.
			RoutingObjectForm roForm =
				(RoutingObjectForm) session.getAttribute("RoutingObjectForm");
			RoutingObjectActionUtility utility =
				new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			new PartnersUI();			

			if ((request.getParameter("routingObjId") != null)
					&& (!request.getParameter("routingObjId").equals(""))) {
							
					roForm = new RoutingObjectForm();
					roForm.setRoutingObjId(request.getParameter("routingObjId"));
					// The utility returns the populated form, which replaces the one just built.
					roForm = utility.getRoutingObject(mapping, roForm, request, response, clientInfo);
					roForm.setMode("readonly"); 
					// The context id comes from the submitted attribute form, not from the request
					// parameter checked below.
					roForm.setRoutingRefId(roaForm.getRoutingRefId()); 
				
					session.setAttribute("RoutingObjectForm", roForm);	
			}

			if ((request.getParameter("routingRefId") != null)
				&& (!request.getParameter("routingRefId").equals(""))) {

				// The partner, channel and destination type fields are blanked. The value lookup
				// below passes null for all three.
				roaForm.setPartnerId("");
				roaForm.setChannelId("");
				roaForm.setDestTypeId("");

				// A non-numeric routingRefId throws here and is swallowed by the catch. The page
				// then renders with the session keys already cleared.
				Integer routingRefId =
					new Integer(request.getParameter("routingRefId"));
				//Get all the attributes
				Integer partnerId = null;
				Integer channelId = null;
				Integer destTypeId = null;

				List definitions =
					uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
				
				List values =
					uiBean.findRoutingRefAttributeValues(				
						clientInfo,
						routingRefId,
						partnerId,
						channelId,
						destTypeId);

				// The merged list replaces the raw definitions, so the grouping below works on
				// definitions that carry their values.
				definitions =
					utility.combineRoutingAttributeLists(
						definitions,
						values,
						routingRefId);
				
				session.removeAttribute("routingAttributes");
				session.removeAttribute("routingObjAttrGroup");
				session.removeAttribute("routingObjAttrMap");
				List roGroups = uiBean.getROAttrGroups(clientInfo);
				for(int i=0;i<roGroups.size();i++) {
					ROAttrGroupInfo group = (ROAttrGroupInfo)roGroups.get(i);
				}
				// The map is keyed by group id, as the lookup with firstGroupId shows. The class
				// name tells the utility which attribute type the list holds.
				HashMap routingAttrMap =  AttributeListToMapUtil.getAttributeMap(roGroups, definitions, "com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo");
				// The three attribute keys are set only when groups exist. Otherwise they stay
				// removed from the session.
				if((roGroups!=null)&&(roGroups.size()>0)){
					ROAttrGroupInfo roFirstGroup = (ROAttrGroupInfo)roGroups.get(0);
					Integer firstGroupId = roFirstGroup.getGroupId();
					// The page initially shows the attributes of the first group in the list
					// returned by getROAttrGroups.
					List roAttrList=(List) routingAttrMap.get(firstGroupId); 
					session.setAttribute("routingObjAttrGroup", roGroups);
					session.setAttribute("routingObjAttrMap", routingAttrMap);
					session.setAttribute("routingAttributes",roAttrList); 
				}
				
				List guidelines =
                  utility.getRoutingRefGuidelineMaps(clientInfo, routingRefId);
                  
                if(guidelines != null && guidelines.size() > 0){
                  session.setAttribute("RoutingObjectGuidelines", guidelines);
                }
                  
                EnvelopeProfileMgmtUI envelopeUI = new EnvelopeProfileMgmtUI();
                  
                // The envelope lookup passes null as its second argument, so the list is not tied
                // to this context.
                List envelopes =
                  envelopeUI.findEnvelopeProfiles(clientInfo, null);
                  
                if(envelopes != null && envelopes.size() > 0){
                session.setAttribute("RoutingObjectEnvelopes", envelopes);
                }
                
                FAMapMgmtUI faMapUI = new FAMapMgmtUI();
                
                // The context reference is loaded only to get its owning routing object id, which
                // is needed for the FA map lookup.
                RoutingObjectRefInfo refInfo =
                  uiBean.findRoutingObjectRef(clientInfo, routingRefId);
                  
                List faMaps =
                  faMapUI.findFAMaps(clientInfo, refInfo.getRoutingObjId());
                  
                if(faMaps != null && faMaps.size() > 0){
                  session.setAttribute("RoutingObjectFAMaps", faMaps);
                }
			}
		} catch (Exception e) {
			// No ActionErrors are saved, so a failure shows only in the printed stack trace. The
			// page gets whatever was stored before the exception.
			e.printStackTrace();
		}
		return (mapping.findForward(forward));
	}
}
