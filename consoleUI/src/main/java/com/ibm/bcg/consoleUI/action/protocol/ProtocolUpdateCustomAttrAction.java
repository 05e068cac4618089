/*
 * Adds or removes one custom attribute of an XML format, then applies edited system attribute
 * values, working on the session maps "customattrs" and "systemattrs". An added name equal to an
 * existing entry's attribute name is refused with an error, and nothing else changes on that
 * request. When the form carries a selected format id, the add or remove also goes to the database
 * through ProtocolUI. Otherwise the change stays in the session map under an id from
 * ProtocolActionUtility.getSimulatedAttrId. Expression, namespace and return type parameters are
 * then copied onto the system attributes, and the remaining request parameters are pushed to the
 * session tables.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFormatDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolUpdateCustomAttrAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4,
				"---| ProtocolUpdateCustomAttrAction |---");
		logger.log(getClass(), 4, "vcPerform() begin......");
		
		HttpSession session = request.getSession();
		ProtocolFormatDetailsForm pfdf = (ProtocolFormatDetailsForm) form;
		ProtocolUI pui = new ProtocolUI();

		try {
			String addAttr = pfdf.getCustomAttrAdded();
			String removeAttr = pfdf.getCustomAttrRemoved();
			ProtocolActionUtility pau = new ProtocolActionUtility();

			// session table of custom attributes
			Map attrMap = (Map) session.getAttribute("customattrs");

			// create the session table if it does not exist yet
			if (attrMap == null) {
				// A TreeMap keeps the Integer attribute ids in ascending order.
				attrMap = new TreeMap();
				session.setAttribute("customattrs", attrMap);
			}
			
			// does this attrname already exist in the map
			Set keys = attrMap.keySet();
			Iterator it = keys.iterator();
			boolean duplicateAttrname = false;
			// The scan does not stop at the first match; the flag only ever goes from false to
			// true.
			while (it.hasNext()) {
				Object key = it.next();
				String value = ((ProtocolExpressionInfo) attrMap.get(key))
						.getAttributeName();

				// A null customAttrAdded matches no existing name.
				if ((addAttr != null) && addAttr.equals(value)) {
					duplicateAttrname = true;
					pfdf.setDuplicateCustomAttrAdded(true);
				}
			}

			if (duplicateAttrname) {
				ActionErrors errors = new ActionErrors();
				errors
						.add(
								"protocol.format.duplicateattrname",
								new ActionError(
										"protocol.format.duplicateattrname"));
				saveErrors(request, errors);
			} else {

				// This id is used as the map key only when no format is selected; the database
				// branch replaces it with the id the database returns.
				Integer attrId = pau.getSimulatedAttrId(attrMap);

				// create custom attribute
				if ((addAttr != null) && (addAttr.length() != 0)) {
					Integer attrTypeId = pui.getCustomAttrTypeId(clientInfo,
							addAttr);

					// create info object
					ProtocolExpressionInfo pei = new ProtocolExpressionInfo();
					pei.setExpression("");
					pei.setNamespace("");
					pei.setReturnTypeCode(pui.getDefaultReturnTypeId(clientInfo));
					pei.setAttributeName(addAttr);
					pei.setAttributeTypeId(attrTypeId);
					// The attribute id starts as the type id but is replaced in both branches
					// below, by the reloaded database record or by the simulated id.
					pei.setAttributeId(attrTypeId);

					// add it to the database 
					if ((pfdf.getSelectedFormatId() != null)&&(pfdf.getSelectedFormatId().length()!=0)) {
						// The database assigns the id, and the next line reloads the stored
						// attribute, replacing the object built above.
						attrId = pui.addAttributeToFormat(clientInfo, pei, new Integer(pfdf.getSelectedFormatId()));
						pei = pui.getAttribute(clientInfo, attrId);
						pau.fillInfo(clientInfo, pei);						
					}
					else
						pei.setAttributeId(attrId);

					// put custom attribute in session table
					attrMap.put(attrId, pei);
				}

				// remove custom attribute from session table and database
				if ((removeAttr != null) && (removeAttr.length() != 0)) {
					
					// remove from the database 
					if ((pfdf.getSelectedFormatId() != null)&&(pfdf.getSelectedFormatId().length()!=0)) {
						// The remove value is the map key as a string, e.g. "12" removes key
						// Integer 12. A non-numeric value throws and skips all later steps. When
						// both an add and a remove are given, the add runs first.
						attrId = new Integer(removeAttr);
						pui.removeAttribute(clientInfo, attrId);
					}
										
					// remove custom attribute from session table
					attrMap.remove(new Integer(removeAttr));
				}

				// update the attributes based on the values in form.
				Map systemAttrs = (Map) session.getAttribute("systemattrs");

				// get the attribute ids for the system attributes
				List types = pui.getAttributeTypeList(clientInfo);

				Iterator typeList = types.iterator();
				String exprStr;
				String nsStr;
				String typeStr;
				while (typeList.hasNext()) {
					ProtocolAttrTypeInfo pati = (ProtocolAttrTypeInfo) typeList
							.next();
					Integer typeId = pati.getAttrTypeId();
					// The "SYSTEMID_" parameter holds a suffix that names the other three fields.
					// For example, type id 3 with value "x" reads "SYSTEMATTR_Expression_x",
					// "SYSTEMATTR_Namespace_x" and "SYSTEMATTR_Type_x".
					String attrStr = request.getParameter("SYSTEMID_"
							+ typeId.toString());

					// only update the attribute if it was in the form
					if (attrStr != null) {
						// "systemattrs" is keyed by the type's sequence number, not its type id.
						// It must already be in the session when any SYSTEMID parameter is
						// present.
						ProtocolExpressionInfo pei = (ProtocolExpressionInfo) systemAttrs
								.get(new Integer(pati.getSequenceNbr()));

						exprStr = request.getParameter("SYSTEMATTR_Expression_"
								+ attrStr);
						pei.setExpression(exprStr);

						nsStr = request.getParameter("SYSTEMATTR_Namespace_"
								+ attrStr);
						pei.setNamespace(nsStr);

						typeStr = request.getParameter("SYSTEMATTR_Type_"
								+ attrStr);
						// The type parameter must be numeric; otherwise the exception ends the
						// update for the remaining types.
						pei.setReturnTypeCode(new Integer(typeStr));
					}
				}
				
				// copy the request parameters into the session tables
				pau.pushRequestParamsToSessionTables(request);
			}
		} catch (Exception e) {
			logger.log(getClass(), 1, "vcPerform caught: "
					+ e.toString());
			e.printStackTrace();
		}

		// we return to the format/details page
		return mapping.findForward("protocol-xml-fmt-details-action");

	}
}
