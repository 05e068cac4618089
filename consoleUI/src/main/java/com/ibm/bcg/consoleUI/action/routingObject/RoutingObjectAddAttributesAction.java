/*
 * Links the attributes chosen on the page to a routing object reference, then refreshes the
 * routing object context list held in the session. An optional routing object id reloads that
 * object into a new read-only form carrying the attribute form's reference id. Each attribute in
 * the session list whose id appears as a request parameter is added to the reference. Afterwards
 * the reference is looked up to find its routing object, and that object's contexts are stored
 * when there are any. Any exception is printed and rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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
  * 	Adds selected RoutingObjectAttributes to the RoutingRef
  * 
  */
public final class RoutingObjectAddAttributesAction extends VCBaseAction {
		
		public static final String  copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. "+
		 "(C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. "+
		 "US Government Users Restricted Rights - Use, duplication or disclosure restricted "+
			 "by GSA ADP Schedule Contract with Northwind Corp.";
		
		Logger logger = LoggerFactory.getLoggerInstance();
		
			/**	
			* @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
			*/
				@Override
				public ActionForward vcPerform(ActionMapping mapping,
								   ActionForm form,
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo)
					  throws IOException, ServletException {
				// Every path that completes without an exception returns this forward.
				String forward = "routing-object-edit";
				logger.log(this.getClass(),4,"vcPerform() begin....");
				
				try{
					HttpSession session = request.getSession();
					RoutingObjectAttributeForm roaForm =(RoutingObjectAttributeForm)form;
					RoutingObjectForm roForm = new RoutingObjectForm();
					RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
					RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

					// An empty parameter counts as absent, and then no form is loaded.
					if((request.getParameter("routingObjId") != null) && (!(request.getParameter("routingObjId").equals(""))))
					{
						roForm = new RoutingObjectForm();
						roForm.setRoutingObjId(request.getParameter("routingObjId"));
						roForm =  utility.getRoutingObject(mapping, roForm, request, response,clientInfo);
						roForm.setMode("readonly");
						roForm.setRoutingRefId( roaForm.getRoutingRefId());
					}
					
					// The guard tests the request parameter, but the id is parsed from the form. A
					// non-numeric value throws and fails the request.
					if((request.getParameter("routingRefId") != null) && (!(request.getParameter("routingRefId").equals(""))))
						{
						   Integer routingRefId = new Integer(roaForm.getRoutingRefId());
							// The list comes from the session. When it is missing, no attribute is
							// added, but the context lookup below still runs.
							List attributes = (List)session.getAttribute("AttributeList");
			        if (attributes != null){
					        for (int idx = 0; idx < attributes.size(); idx++)
					        {
						        ROAttrDetailInfo attribute = (ROAttrDetailInfo)attributes.get(idx);
						        // Only the presence of the parameter matters, not its value. For
						        // example, an attribute with id 12 is added when the request has a
						        // parameter named 12, even an empty one.
						        if (request.getParameter(attribute.getRoutingAttrId().toString()) != null)
						        {
							         Integer routingAttrId = attribute.getRoutingAttrId(); 
							         // Each selected attribute is added in its own call, so a
							         // failure part way through leaves the earlier ones added and
							         // then rethrows.
							         uiBean.addAttributeToRoutingRef(clientInfo,routingRefId,routingAttrId);
						        }	
					         }
		        	}	 
							
					// 1. Get the routingRef + routingObj for the given refId
							RoutingObjectRefInfo refInfo = uiBean.findRoutingObjectRef(clientInfo, routingRefId);																									
							Integer routingObjId = refInfo.getRoutingObjId();
							// 2. Check for any subscription contexts for this routing object
							List contexts = utility.getRoutingContexts(clientInfo, routingObjId);
				  		// Contexts are stored only when at least one exists.
				  		if ( contexts != null && contexts.size() > 0 )
				  		{		 
				  			 session.setAttribute("RoutingObjectContextNodes", contexts ); 		 			 	 
				  		}
					}
			}catch (Exception e){
				// Failures are printed and passed on so the request fails visibly.
				e.printStackTrace();
				throw new ServletException(e);
			} 
			
			return (mapping.findForward(forward));
				
		}

}
