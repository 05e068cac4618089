/*
 * Loads the stored attribute values of a routing object reference into the session so the
 * attribute page can show them one group at a time. When a routing object id is given, the form is
 * filled from that object and set read-only. When the form carries a reference id, the reference
 * chain yields three object ids. Those ids select the stored values, which are merged with all
 * attribute definitions and split by group into a map keyed by group id. The group list, the map
 * and the first group's list are the session state that the update action reads back and edits.
 * Failures are only logged, and the same forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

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
 * Loads the RosettaNet attributes of a routing object for viewing
 * 
 */
public final class RosettaNetViewAttributesAction extends VCBaseAction
{
	public static final String  copyright =
		"Licensed Materials - Property of Northwind 5724-E75,5724-E87,5724-L68,5724-L69. "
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

			// An empty parameter is treated like a missing one, and the form keeps whatever
			// reference id it already holds.
			if((request.getParameter("routingObjId") != null) && (!(request.getParameter("routingObjId").equals(""))))
			{
			 roForm.setRoutingObjId(request.getParameter("routingObjId"));
			 roForm =  utility.getRoutingObject(mapping, roForm, request, response,clientInfo);
			 roForm.setMode("readonly");
			}
			
			// The form's reference id must be numeric, or the Integer constructor throws and the
			// exception is only logged. The current list is removed before the lookup, so the page
			// shows no old group after a failed load.
			if(!(roForm.getRoutingRefId().equals("")))
			{
				session.removeAttribute("RosettaNetAttributes");
				Integer routingRefId = new Integer(roForm.getRoutingRefId());

				RoutingObjectRefDInfo info = uiBean.findRoutingObjectRefChain(clientInfo,routingRefId);

				Integer[] objectId = utility.getRosettaNetRoutingObjectIds(info); 

				// When no ids come back, the group list and map from an earlier load stay in the
				// session, but the current list stays removed.
				if(objectId != null)
				{
					// The three ids are passed highest index first, in the same order to both the
					// lookup and the merge.
					List values = rnBean.findRNPipMetaAttrs(clientInfo,objectId[2],objectId[1],objectId[0]);
					List defs = rnBean.findRNPipMetaDefs(clientInfo);
					List rnAttributes = utility.combineRosettaNetAttributeLists(defs,values,objectId[2],objectId[1],objectId[0]);

					session.removeAttribute("RosettaNetAttributes");
					session.removeAttribute("routingAttrGroup");
					session.removeAttribute("routingAttrMap");


 					// The map keys come from these groups' ids, so the lookup of the first group
 					// below finds its list.
 					List roGroups = rnBean.getROAttrGroups(clientInfo);
				
					HashMap routingAttrMap =
						AttributeListToMapUtil.getAttributeMap(
							roGroups,
							rnAttributes,
							"com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo");

					session.setAttribute("routingAttrGroup", roGroups);
					session.setAttribute("routingAttrMap", routingAttrMap);
					
					// An empty group list makes get(0) throw. The group list and map are then
					// already stored, but no current list is.
					ROAttrGroupInfo roFirstGroup = (ROAttrGroupInfo)roGroups.get(0);

					Integer firstGroupId = roFirstGroup.getGroupId();

					List rnAttrList = (List) routingAttrMap.get(firstGroupId);
					session.setAttribute("RosettaNetAttributes", rnAttrList);

				}
			}

		}
		catch (Exception e)
		{
			// No error is saved for the page, so the user gets the normal forward without a
			// message.
			logger.log(this.getClass(), 1, e);
		}

		return (mapping.findForward(forward));

	}

}
