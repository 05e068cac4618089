package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrGroupInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.AttributeListToMapUtil;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * 	Performs an update action for rosettanet attributes
 * 
 * 
 */
public final class RosettaNetUpdateAttributesAction extends VCBaseAction
{
	public static final String  copyright = "Licensed Materials - Property of Northwind 5724-E75,5724-E87,5724-L68,5724-L69 "
		+ "(C) Copyright Northwind Corp. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Northwind Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException
	{
		// Every path, including a caught exception, returns this forward.
		String forward = "routing-object-rn";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try
		{

			HttpSession session= request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RosettaNetMgmtUI rnBean = new RosettaNetMgmtUI();
			RoutingObjectForm roForm = (RoutingObjectForm)form;

			//get routing object types and save for rendering later
			ActionLists.getRoutingObjectTypes(clientInfo, session);
     
			// The group list and attribute map are expected in the session, as stored by the view
			// action. If either is missing, an exception is thrown below, logged and shown, and
			// nothing is saved.
			HashMap roAttrMap = (HashMap) session.getAttribute("routingAttrMap");
			List roGroupList = (List)session.getAttribute("routingAttrGroup");

			
			//check if we have RosettaNet attributes in the session, if so, we know the
			// user saved a prev group and we need to save that info

			if (session.getAttribute("RosettaNetAttributes") != null)
			{

			    // This holds the group shown on the submitted page. Its group id is read from the
			    // first entry, so every entry must share one group. An empty list throws here and
			    // skips the whole save.
			    List currentAttributes = (List)session.getAttribute("RosettaNetAttributes");
			
			    // prepare the changed values
			    Integer currentROGroupId = ((RNPipMetaValueDInfo) currentAttributes.get(0)).getGroupId();
			 
			    for (int idx = 0; idx < currentAttributes.size(); idx++)
			    {

				    RNPipMetaValueDInfo valueInfo = (RNPipMetaValueDInfo)currentAttributes.get(idx);
				    // Each input is named after its definition id. For example, metaDefId 12 reads
				    // parameter "value_12".
				    String param = "value_".concat(valueInfo.getMetaDefId().toString());
				    String value = request.getParameter(param);

				    // An absent parameter leaves the stored value and its update flag as they
				    // were.
				    if (value != null)
				    {

					    // Empty input for an attribute with no stored value does not count as a
					    // change.
					    if (value.equalsIgnoreCase("") && valueInfo.getValue() == null)
					    	continue;

					      // The comparison is case-sensitive, so a change of letter case alone also
					      // marks the attribute for saving.
					      if (!value.equals(valueInfo.getValue()))
					      {
						      valueInfo.setValue(value);
					        // Only entries carrying this flag are persisted below.
					        valueInfo.setRequiresUpdate(true);
					    }

				    }
			    }
			    
			    // Put updated attrList in map...
			    roAttrMap.put(currentROGroupId, currentAttributes);

			}

			//Now, process all the groups of attributes
			List roAttrFullList = new ArrayList();

			// Collect the attributes of all groups
			for ( int i = 0; i < roGroupList.size(); i++ ) {
						// Every group in the list needs an entry in the map. A missing one makes
						// addAll throw.
						ROAttrGroupInfo roAttrGroupInfo = (ROAttrGroupInfo)roGroupList.get(i);
						List roAttrList = (List) roAttrMap.get(roAttrGroupInfo.getGroupId());
						roAttrFullList.addAll(roAttrList);
			}

			// remove previous attributes from session	
			session.removeAttribute("RosettaNetAttributes");

			// New list to hold only the reqrd atributes to be updated...
			// instead of updating everything..
			List roAttrUpdatedList = new ArrayList();
			// Entries from every group are scanned, so edits flagged while other groups were shown
			// are saved here as well.
			for ( int i = 0; i < roAttrFullList.size(); i++ ) {
				RNPipMetaValueDInfo valueInfoUpdated = (RNPipMetaValueDInfo) roAttrFullList.get(i);
			
				if ( valueInfoUpdated.isRequiresUpdate() ){
					roAttrUpdatedList.add(roAttrFullList.get(i));
				}
			}
			
			session.setAttribute("RosettaNetAttributes", roAttrUpdatedList); 
			

			

			if (session.getAttribute("RosettaNetAttributes") != null)
			{
				List attributes = (List)session.getAttribute("RosettaNetAttributes");
				for (int idx = 0; idx < attributes.size(); idx++)
				{ 
					RNPipMetaValueDInfo valueInfo = (RNPipMetaValueDInfo)attributes.get(idx);
					// A null value id means no stored row exists yet, so the value is added
					// instead of updated.
					if (valueInfo.getMetaValueId() != null)
					rnBean.updateRNPipMetaAttrValue(clientInfo, valueInfo);
					else
					rnBean.addRNPipMetaAttrValue(clientInfo, valueInfo);
				}
			}

			if((request.getParameter("routingObjId") != null) && (!(request.getParameter("routingObjId").equals(""))))
			{
			 roForm.setRoutingObjId(request.getParameter("routingObjId"));
			 roForm =  utility.getRoutingObject(mapping, roForm, request, response,clientInfo);
			 roForm.setMode("readonly");
			}
			
			// The reference id must be numeric. Otherwise the Integer constructor throws and the
			// exception is logged and shown.
			if(!(roForm.getRoutingRefId().equals("")))
			{
				session.removeAttribute("RosettaNetAttributes");
				Integer routingRefId = new Integer(roForm.getRoutingRefId()); 
				RoutingObjectRefDInfo info = uiBean.findRoutingObjectRefChain(clientInfo,routingRefId);

				// A null result leaves no attribute list in the session, while the group list and
				// map stay as they were.
				Integer[] objectId = utility.getRosettaNetRoutingObjectIds(info); 

				if(objectId != null)
				{
					List values = rnBean.findRNPipMetaAttrs(clientInfo,objectId[2],objectId[1],objectId[0]);
					List defs = rnBean.findRNPipMetaDefs(clientInfo);
					List rnAttributes = utility.combineRosettaNetAttributeLists(defs,values,objectId[2],objectId[1],objectId[0]);

					session.setAttribute("RosettaNetAttributes",rnAttributes);
					session.removeAttribute("RosettaNetAttributes");
					session.removeAttribute("routingAttrGroup");
					session.removeAttribute("routingAttrMap");


					// The groups and map are rebuilt from the reloaded attributes, so the next
					// request starts from stored values.
					List roGroups = rnBean.getROAttrGroups(clientInfo);
			
					HashMap routingAttrMap =
						AttributeListToMapUtil.getAttributeMap(
							roGroups,
							rnAttributes,
							"com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo");

					session.setAttribute("routingAttrGroup", roGroups);
					session.setAttribute("routingAttrMap", routingAttrMap);
					
					// At least one group is required, or get(0) throws.
					ROAttrGroupInfo roFirstGroup = (ROAttrGroupInfo)roGroups.get(0);

					Integer firstGroupId = roFirstGroup.getGroupId();

					List rnAttrList = (List) routingAttrMap.get(firstGroupId);
					// The first group's list becomes the current group that the next submit reads
					// its group id from.
					session.setAttribute("RosettaNetAttributes", rnAttrList);
					
					
				}
			}

		}
		catch (Exception e)
		{
			// Errors are logged and shown on the page of the normal forward.
			logger.log(this.getClass(), 1, e);
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}

		return (mapping.findForward(forward));

	}
}
