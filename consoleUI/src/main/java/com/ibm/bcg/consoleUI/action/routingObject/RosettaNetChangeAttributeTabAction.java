package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Just refreshes the Routing Object Form when a tab is selected 
 * on the routing object details/attribute screen !!
 */
public final class RosettaNetChangeAttributeTabAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Materials - Property of Examplesoft , "
			+ "5724-L68,5724-L69. "
			+ "(C) Copyright Examplesoft Inc. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

	// Logger
	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * The sequence of processing ...
	 * 1. Loop thru all the RosettaNet attribute values for the old tab and take over changed request values
	 * 2. Fetch the attribute values for the new tab 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		// The same screen is returned whether or not processing failed.
		String forward = "routing-object-rn";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		
		try {
			HttpSession session = request.getSession();

			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RosettaNetMgmtUI rnBean = new RosettaNetMgmtUI();
		
			RoutingObjectForm roForm = (RoutingObjectForm) form;
		
			// A missing or non-numeric tab id throws before any attribute is touched.
			int oldAttrTabId = Integer.parseInt(request.getParameter("oldAttrTab"));
			int newAttrTabId = Integer.parseInt(request.getParameter("newAttrTab"));
            
	    	
	    	ActionErrors errors = new ActionErrors();
            FormDataValidator validator = new FormDataValidator();
            
            RNPipMetaValueDInfo valueInfo;
       	
            // Entries are updated in place in the session list. Nothing here stores the list back
            // under the old tab id.
            List attributes = (List)session.getAttribute("RosettaNetAttributes");
		
			for(int idx=0; idx < attributes.size(); idx ++) {

				valueInfo = (RNPipMetaValueDInfo)attributes.get(idx);

				String attrIdValue = "value_"+valueInfo.getMetaDefId().toString();

				// match up the request value with the attribute
				String value = request.getParameter(attrIdValue);
				if(value != null) {
					// An empty submission is taken only when a stored value exists, so a blank
					// field never turns null into "". The comparison is case-sensitive, so stored "abc"
					// against submitted "ABC" records a change.
					if((!value.equalsIgnoreCase("") || valueInfo.getValue() != null)) {
						if(!value.equals(valueInfo.getValue())) { 
							valueInfo.setValue(value);
							valueInfo.setRequiresUpdate(true);	
						}
					}
				}
			} 
            
			// Attribute lists by tab
			HashMap roAttrMap =
				(HashMap)session.getAttribute("routingAttrMap");

			// fetch Rosettanet attributes for the  new tab selection
			List rnAttrList =
				(List) roAttrMap.get(new Integer(newAttrTabId));
			// A missing map throws and leaves the current list in place. A tab with no entry sets
			// null, which removes the attribute.
			session.setAttribute("RosettaNetAttributes",rnAttrList);
             
		} catch(Exception e) {
			// The error is logged at level 1, and the request still forwards.
			logger.log(this.getClass(), 1, e);
		}
		return (mapping.findForward(forward));
	}
}
