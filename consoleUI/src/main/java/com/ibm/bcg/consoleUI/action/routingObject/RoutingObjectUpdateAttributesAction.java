/*
 * Applies the values submitted on the routing object attribute page to the attribute objects of
 * the group held in the session under "routingAttributes", then saves all groups and reloads them.
 * For each attribute it reads request parameters named after the routing attribute id and checks
 * plain values with FormDataValidator. It then either edits the existing value info, when the
 * query info says a change needs an update, or attaches a new value info scoped to the routing
 * object. The edited group is written back into the "routingObjAttrMap" session map, and all
 * groups are flattened into "routingAttributes" before RoutingObjectActionUtility saves them.
 * Definitions and values are then read again and regrouped into the three session entries. Every
 * path, failure included, forwards to the same attributes page.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrGroupInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.AttributeListToMapUtil;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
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
 * Implementation of <strong>Action </strong> that applies the submitted
 * routing object attribute values to the attributes held in the session,
 * saves them and reloads the attribute groups into the session.
 * 
 */
public final class RoutingObjectUpdateAttributesAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of IBM "
		+ "5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright IBM Corp. 2001,2007 - All Rights "
		+ "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		// The early return, the normal end and the failure path all use this one forward.
		String forward = "routing-object-attributes";
		
		logger.log(getClass(), 4, "vcPerform() begin....");
		try {
			
			RoutingObjectAttributeForm roForm = (RoutingObjectAttributeForm) form;
			// Without a routing object reference there is nothing to update, so the page is shown
			// again and the session is left untouched.
			if ((request.getParameter("routingRefId") == null)
					|| (request.getParameter("routingRefId").equals(""))) {

				return mapping.findForward(forward);
			}
			
			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();	

			// A non-numeric id makes the Integer constructor throw NumberFormatException, which
			// the catch below reports as the general error.
			Integer routingRefId = new Integer(roForm
					.getRoutingRefId());

			roForm.setPartnerId("");

			roForm.setChannelId("");

			roForm.setDestTypeId("");

			roForm.setCapabilityId("");

			new RosettaNetMgmtUI();
			
			Enumeration enumWPG = request.getParameterNames();
			while (enumWPG.hasMoreElements()) {

				String element = (String) enumWPG.nextElement();
				logger.log(getClass(), 4, element + " = "
						+ request.getParameter(element));
			}
			ActionErrors errors = new ActionErrors();

			FormDataValidator validator = new FormDataValidator();

			ROAttrValueInfo valueInfo = new ROAttrValueInfo();
			ROAttrDetailInfo detailInfo = new ROAttrDetailInfo();

			request.getParameterNames();

			Integer partnerId = null;
			if (!roForm.getPartnerId().equals("")) {
				partnerId = new Integer(roForm.getPartnerId());
			}

			Integer channelId = null;
			if (!roForm.getChannelId().equals("")) {
				channelId = new Integer(roForm.getChannelId());
			}

			Integer destTypeId = null;
			if (!roForm.getDestTypeId().equals("")) {
				
				destTypeId = new Integer(roForm.getDestTypeId());
			}

			String paramName;
			String optionName;
			String guideLineName;
			String envelopeProfileName;
			String reset;
			boolean requiresUpdate = false;
			String faMapName;
			String businessIdName;

			// get a list of information about each value the system has.
			List definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);

			List values = uiBean
					.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
			// These are the attribute objects of the group on screen, and they are edited in place
			// below. A missing entry makes size() throw NullPointerException, which the catch
			// reports as the general error.
			List attributes = (List) session.getAttribute("routingAttributes");
			
			logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction attribute.size = " + attributes.size());
			for (int idx = 0; idx < attributes.size(); idx++) {
			
				ROAttrInfo info = (ROAttrInfo) attributes.get(idx);

				// Each parameter name is built from the routing attribute id. For id 12 the page
				// sends "12" for a plain value, plus "option_12", "guideline_12", "envelope_12",
				// "faMap_12", "bizid_12" and "reset_12" for the other inputs.
				paramName = info.getROAttrDetailInfo().getRoutingAttrId()
						.toString();
				optionName = "option_"
						+ info.getROAttrDetailInfo().getRoutingAttrId()
								.toString();
				guideLineName = "guideline_"
						+ info.getROAttrDetailInfo().getRoutingAttrId()
								.toString();
				
				envelopeProfileName = "envelope_"
					+ info.getROAttrDetailInfo().getRoutingAttrId()
							.toString();
				
				faMapName = "faMap_"
					+ info.getROAttrDetailInfo().getRoutingAttrId()
							.toString();
				
				businessIdName = "bizid_"
					+ info.getROAttrDetailInfo().getRoutingAttrId()
							.toString();
				
				reset = "reset_"
					+ info.getROAttrDetailInfo().getRoutingAttrId()
							.toString();

				// The flag is cleared for every attribute so the previous attribute's result never
				// carries over. It becomes true only when both the value info and its query info
				// exist and the query info says a value change needs an update; only in that case
				// is the existing value info edited rather than replaced.
				requiresUpdate = false;
				if (info.getROAttrValueInfo() != null) {

					if (info.getROAttrValueQueryInfo() != null) {

						requiresUpdate = info.getROAttrValueQueryInfo()
								.valueChangeRequiresUpdate();
					}
				}
				valueInfo = info.getROAttrValueInfo();
				detailInfo = info.getROAttrDetailInfo();
				String errMsg = "";

				String validationRule = detailInfo.getValidationRule();

				logger.log(getClass(), 4,
						"RoutingObjectUpdateAttributesAction processing: "
								+ paramName);
				logger.log(getClass(), 4,
						"RoutingObjectUpdateAttributesAction requiresUpdate = "
								+ requiresUpdate);

				// A reset flag of "true" marks the attribute for reset and skips every other input
				// of that attribute, including a value typed at the same time.
				if ((request.getParameter(reset) != null)
						&& (request.getParameter(reset).equals("true"))) {
					
					info.setReset (true);
					logger.log(getClass(), 4,
							"RoutingObjectUpdateAttributesAction reset: "
									+ paramName);

				} else {
					
					String value = request.getParameter(paramName);
					String option = request.getParameter(optionName);
					String guideLine = request.getParameter(guideLineName);
					String envelopeProfile = request.getParameter(envelopeProfileName);
					String faMap = request.getParameter(faMapName);
					String businessId = request.getParameter(businessIdName);
					 
					logger.log(getClass(), 4,
							"RoutingObjectUpdateAttributesAction value= " + value);

					// Blanking a field whose stored value is neither "" nor "N/A" counts as a
					// reset. A missing parameter (null) changes nothing, and a blank field with no
					// stored value is ignored.
					if (value != null && value.equals("")
							&& valueInfo != null && valueInfo.getValue() != null && !valueInfo.getValue()
									.equals("")
							    && !valueInfo.getValue().equals("N/A")
								&& requiresUpdate) {
						
						info.setReset (true);

					} else if (value != null && !value.equals("")) {
						
						logger.log(getClass(), 4,
							"RoutingObjectUpdateAttributesAction validationRule = " + validationRule);

						// Rules are optional: without one, errMsg keeps its "" and the value is
						// accepted.
						if (validationRule != null
								&& !validationRule.equals("")) {
							
							errMsg = validator.validate(clientInfo, value, validationRule);
						}

						if (errMsg != null && !errMsg.equals("")) {
							
							// The error is keyed per attribute, and its message key is built from
							// the validator's result with the rule passed in parentheses. For
							// attribute 12, result "numeric" and rule "[0-9]+", this adds property
							// "attribute.error.12" with key "attribute.error.numeric" and argument
							// "([0-9]+)". The refused value is not applied, and the loop goes on
							// so every bad field is reported.
							errors
									.add(
											"attribute.error"
													+ "."
													+ info
															.getROAttrDetailInfo()
															.getRoutingAttrId()
															.toString(),
											new ActionError(
													"attribute.error" + "."
															+ errMsg, "("
															+ validationRule
															+ ")"));
						} else {
							
							if (requiresUpdate) {
								
								info.setRequiresUpdate (true);
								
								// Only a value different from the stored one marks the attribute
								// modified. Resubmitting the same text leaves it unmodified,
								// though still flagged for update.
								if (!valueInfo.getValue().equals(value)) {
									info.setModified("true");
									valueInfo.setValue(value);
									
									logger.log(getClass(), 4,
											"RoutingObjectUpdateAttributesAction Updated info value to be updated: "
													+ paramName);
								}

							} else {
								info.setModified("true");
								info.setRequiresUpdate(false);
								
								// With no existing stored value, a new value info is built
								// carrying the routing object, attribute, partner, channel and
								// destination type ids, and it replaces the one on the attribute.
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo
										.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setValue(value);
								info.setROAttrValueInfo(valueInfo);
								
								logger.log(getClass(), 4,
										"RoutingObjectUpdateAttributesAction added: "
												+ paramName);

							}

						}

					}

					if (option != null && !option.equals("")) {

						if (requiresUpdate) {
							info.setRequiresUpdate(true);
							// Option ids are compared as Integer objects, so a stored null counts
							// as a change, and a non-numeric option throws NumberFormatException
							// into the catch. Choosing an option clears the text value to "".
							if (!new Integer(option).equals(valueInfo.getSelectedOptionId())) {
								info.setModified("true");

								valueInfo.setSelectedOptionId(new Integer(option));
								valueInfo.setValue("");

								logger.log(getClass(), 4,
										"RoutingObjectUpdateAttributesAction Updated info value to be updated profile: "
												+ detailInfo.getRoutingAttrId());
							}

						} else {
							info.setModified("true");
							info.setRequiresUpdate(false);
							valueInfo = new ROAttrValueInfo();
							valueInfo.setRoutingAttrId(detailInfo
									.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);

							valueInfo.setSelectedOptionId(new Integer(option));

							valueInfo.setValue("");

							info.setROAttrValueInfo(valueInfo);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be inserted for profile: "
											+ detailInfo.getRoutingAttrId());
						}

					}

					if (guideLine != null && !guideLine.equals("")) {

						// Unlike the option branch, the guideline, envelope profile and map
						// branches mark the attribute modified without comparing against the
						// stored id, and each clears the text value.
						if (requiresUpdate) {
							info.setModified("true");
							info.setRequiresUpdate(true);

							valueInfo.setGuidelineMapId(new Integer(guideLine));
							valueInfo.setValue("");

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be updated guideline: "
											+ detailInfo.getRoutingAttrId());

						} else {
							info.setModified("true");
							info.setRequiresUpdate(false);

							valueInfo = new ROAttrValueInfo();
							valueInfo.setRoutingAttrId(detailInfo
									.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);

							valueInfo.setGuidelineMapId(new Integer(guideLine));

							valueInfo.setValue("");

							info.setROAttrValueInfo(valueInfo);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be inserted for guideline: "
											+ detailInfo.getRoutingAttrId());
						}

					}
					
					if (envelopeProfile != null && !envelopeProfile.equals("")) {

						if (requiresUpdate) {
							info.setModified("true");
							info.setRequiresUpdate(true);

							valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));
							valueInfo.setValue("");

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be updated envelopeProfile: "
											+ detailInfo.getRoutingAttrId());

						} else {
							info.setModified("true");
							info.setRequiresUpdate(false);

							valueInfo = new ROAttrValueInfo();
							valueInfo.setRoutingAttrId(detailInfo
									.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);

							valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));

							valueInfo.setValue("");

							info.setROAttrValueInfo(valueInfo);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be inserted for envelopeProfile: "
											+ detailInfo.getRoutingAttrId());
						}

					}
					
					if (faMap != null && !faMap.equals("")) {

						if (requiresUpdate) {
							info.setModified("true");
							info.setRequiresUpdate(true);

							valueInfo.setFaMapId(new Integer(faMap));
							valueInfo.setValue("");

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be updated envelopeProfile: "
											+ detailInfo.getRoutingAttrId());

						} else {
							info.setModified("true");
							info.setRequiresUpdate(false);

							valueInfo = new ROAttrValueInfo();
							valueInfo.setRoutingAttrId(detailInfo
									.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);

							valueInfo.setFaMapId(new Integer(faMap));

							valueInfo.setValue("");

							info.setROAttrValueInfo(valueInfo);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be inserted for envelopeProfile: "
											+ detailInfo.getRoutingAttrId());
						}

					}
					
					// A business id is stored as the text value itself rather than as a numeric
					// id, so no number parsing happens here. Its text takes the place of any value
					// the earlier branches set.
					if (businessId != null && !businessId.equals("")) {

						if (requiresUpdate) {
							info.setModified("true");
							info.setRequiresUpdate(true);

							valueInfo.setValue(businessId);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be updated businessID: "
											+ detailInfo.getRoutingAttrId());

						} else {
							info.setModified("true");
							info.setRequiresUpdate(false);

							valueInfo = new ROAttrValueInfo();
							valueInfo.setRoutingAttrId(detailInfo
									.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);

							valueInfo.setValue(businessId);

							info.setROAttrValueInfo(valueInfo);

							logger.log(getClass(), 4,
									"RoutingObjectUpdateAttributesAction Updated info value to be inserted for businessId: "
											+ detailInfo.getRoutingAttrId());
						}

					}
				}
					
			}
			// the values refused by their validation rule are named on the page
			saveErrors(request, errors);
			
			// Validation errors do not stop the save; refused values were simply left unapplied.
			// The session map holds each group's attribute list under its group id. The edited
			// list goes back under the id of its first attribute, so an empty list makes get(0)
			// throw and the catch reports the general error.
			HashMap roAttrMap = (HashMap) session.getAttribute("routingObjAttrMap");
				
			roAttrMap.put(((ROAttrInfo) attributes.get(0)).getGroupId(), attributes);
				
			List roGroupList = (List) session.getAttribute("routingObjAttrGroup");
			ArrayList roAttrFullList = new ArrayList();
		
			// Flattening every group's list in the order of the group list gives one list of all
			// attributes, the edited group included. A group with no map entry makes addAll throw
			// NullPointerException.
			for (int i = 0; i < roGroupList.size(); i++) {
				
				ROAttrGroupInfo roAttrGroupInfo = (ROAttrGroupInfo) roGroupList
				.get(i);
				
				List roAttrList = (List)roAttrMap.get (roAttrGroupInfo.getGroupId());
				
				roAttrFullList.addAll (roAttrList);
			}	
				
			// The full list replaces the single group's list under "routingAttributes" before the
			// utility call that saves the routing object attributes.
			session.removeAttribute ("routingAttributes");
			session.setAttribute ("routingAttributes", roAttrFullList);		
			
			utility.updateRoutingObjectAtrributesNew(mapping, roForm,
					request, response, clientInfo);
			
			// After saving, definitions and values are read again with no partner, channel or
			// destination type filter and then merged. The page therefore shows what is now stored
			// rather than the submitted objects.
			definitions = uiBean.findRoutingRefAttributeDefs(clientInfo,
					routingRefId);

			values = uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId,
					null, null, null);
			
			definitions = utility.combineRoutingAttributeLists(definitions, values, routingRefId);
			
			// All three entries are rebuilt from the fresh list. The group list itself is kept and
			// reused to group the merged attributes by group id.
			session.removeAttribute("routingAttributes");
			session.removeAttribute("routingObjAttrGroup");
			session.removeAttribute("routingObjAttrMap");
			
			HashMap routingAttrMap = AttributeListToMapUtil.getAttributeMap (roGroupList, definitions, "com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo");
			
			session.setAttribute ("routingObjAttrGroup", roGroupList);
			session.setAttribute ("routingObjAttrMap", routingAttrMap);	
			
			// The first group becomes the one shown, so after a save the page returns to the first
			// group whichever group was edited.
			ROAttrGroupInfo roFirstGroup = (ROAttrGroupInfo) roGroupList
			.get(0);
			
			Integer firstGroupId = roFirstGroup.getGroupId();
			
			List roAttrList = (List) routingAttrMap
			.get(firstGroupId);
			
			session.setAttribute ("routingAttributes", roAttrList);

		} catch (Exception e) {

			// Any exception is printed and the same page is forwarded with the general error.
			// Changes already applied to the session objects remain.
			e.printStackTrace();
			// saveErrors replaces any validation errors saved earlier in this request, so only the
			// general error is shown.
			ActionErrors errors = new ActionErrors();
			errors.add("general", new ActionError("routing.object.error.general"));
			saveErrors(request, errors);

		} // end of catch

		return mapping.findForward(forward);
	}
}
