/*
 * Processes a submitted capability attributes form when the session holds "CapabilityInfo". It
 * walks the attribute list of the group on screen (session "routingAttributes") and reads request
 * parameters keyed by each attribute id. Each ROAttrInfo is marked as reset, as an update of its
 * stored ROAttrValueInfo, or as an insert with a freshly built one; values that fail their
 * validation rule are reported instead of applied. The edited group is then merged back into the
 * session map, and the attributes of every group are flattened and handed to
 * RoutingObjectActionUtility for persistence. Definitions and values are reloaded to rebuild the
 * session display state, with the first group selected.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrGroupInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.AttributeListToMapUtil;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action reached through VCBaseAction.vcPerform; it keeps no per-request state in fields,
 * only the logger.
 */
public final class CapabilityUpdateAttributesAction extends VCBaseAction {
    public static final String copyright =
        "Licensed Material - Property of Example Corp 5724-E75,5724-E87,5724-L68,5724-L69 "
            + "(C) Copyright Example Corp. 2001,2005,2007 - All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with Example Corp.";

    /**
     * Level 4 is used below for per-request tracing and level 1 for the caught failure.
     */
    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
    {
        logger.log(getClass(), 4, "vcPerform() begin....");

        // The same screen is returned on success, on a validation or runtime failure, and when no
        // capability is in the session.
        String forward = "capability-attributes-screen";

        try {

            HttpSession session = request.getSession();
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            PartnerActionUtility partnerUtility = new PartnerActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
            RoutingObjectAttributeForm aForm = (RoutingObjectAttributeForm)form;

            CapabilityMgmtUI capUI = new CapabilityMgmtUI();
            List rosettaNetTypeList = ActionLists.getDestinationTypeList(clientInfo, session);

            // Populate the form from the capability stored in the session.
            //
			if( session.getAttribute("CapabilityInfo") != null )
			{
				// The capability's routing object reference id scopes every lookup and every
				// inserted value; if it is null, the toString call below throws and the general
				// failure message is shown.
				CapabilityDInfo capabilityInfo = (CapabilityDInfo) session.getAttribute("CapabilityInfo");
				Integer routingRefId = capabilityInfo.getRoutingObjRefId();
				Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);
				Integer channelId = null;
				Integer destTypeId = null;
				
				// The form is reset before reading: role "1", and channel and destination type
				// blank so that they resolve to null further down.
				aForm.setRoutingRefId(routingRefId.toString());
				aForm.setInitiatingPartnerId(partnerId.toString());
				aForm.setRoleCd("1");
				aForm.setChannelId("");
				aForm.setDestTypeId("");
				RosettaNetMgmtUI rosuUI = new RosettaNetMgmtUI();
                
                // Traces every request parameter and its value at level 4 before any processing.
                Enumeration enumWPG = request.getParameterNames();
                while(enumWPG.hasMoreElements()) {
			        String element = (String) enumWPG.nextElement();
    			    logger.log(getClass(), 4, element + " = " + request.getParameter(element));
		        }
			    ActionErrors errors = new ActionErrors();

			    FormDataValidator validator = new FormDataValidator();
		        ROAttrValueInfo valueInfo = new ROAttrValueInfo();
		        ROAttrDetailInfo detailInfo = new ROAttrDetailInfo();
                Enumeration enumParm = request.getParameterNames();
			    // A blank id becomes null and anything else is parsed; a non-numeric id throws
			    // NumberFormatException into the catch block. The partner id taken from the form
			    // replaces the one obtained from partnerUtility.
			    if (!aForm.getPartnerId().equals(""))
				    partnerId = new Integer(aForm.getPartnerId());
			    else
				    partnerId = null;
			    if (!aForm.getChannelId().equals(""))
				    channelId = new Integer(aForm.getChannelId());
			    else
				    channelId = null;
			    if (!aForm.getDestTypeId().equals(""))
				    destTypeId = new Integer(aForm.getDestTypeId());
			    else
				    destTypeId = null;
			    boolean requiresUpdate = false;
		        List definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
		        List values = uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
	            // Holds the attributes of one group; further down the whole list is filed under
	            // the group id of its first entry, so every entry is expected to share that group
	            // and the list must not be empty.
	            List attributes = (List)session.getAttribute("routingAttributes");
				logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction attribute.size = " + attributes.size());

                for (int idx = 0; idx < attributes.size(); idx++) {
					ROAttrInfo info = (ROAttrInfo)attributes.get(idx);
					// Each attribute id names one family of form fields; for id 42 these are "42"
					// (free text), "option_42", "guideline_42", "envelope_42", "faMap_42",
					// "bizid_42" and "reset_42".
					String paramName = info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String optionName = "option_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String guideLineName = "guideline_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String envelopeProfileName = "envelope_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String faMapName = "faMap_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String businessIdName = "bizid_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					String reset = "reset_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
					// True only when a stored value exists and its query info says a change needs
					// an update; otherwise any submitted field turns into an insert of a new
					// ROAttrValueInfo.
					requiresUpdate = (info.getROAttrValueInfo() != null && info.getROAttrValueQueryInfo() != null && info.getROAttrValueQueryInfo().valueChangeRequiresUpdate());
					valueInfo = info.getROAttrValueInfo();
					detailInfo = info.getROAttrDetailInfo();
                    String errMsg = "";
					String validationRule = detailInfo.getValidationRule();
                    logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction processing: " + paramName);
                    logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction requiresUpdate = " + requiresUpdate);
					// A reset request wins over every other field submitted for the same
					// attribute; none of them are read.
					if(request.getParameter(reset) != null && request.getParameter(reset).equals("true"))
					{
						info.setReset(true);
						logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction reset: " + paramName);
					}
					else
					{
						String value = request.getParameter(paramName);
						String option = request.getParameter(optionName);
						String guideLine = request.getParameter(guideLineName);
						String envelopeProfile = request.getParameter(envelopeProfileName);
						String faMap = request.getParameter(faMapName);
						String businessId = request.getParameter(businessIdName);
						logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction value= " + value);
						// Blanking a stored value in update mode marks the attribute for reset
						// rather than saving an empty string; for example, stored "ABC" and
						// submitted "" gives a reset, while a stored "N/A" is left alone.
						if(value != null && value.equals("") && valueInfo != null && valueInfo.getValue() != null && !valueInfo.getValue().equals("") && !valueInfo.getValue().equals("N/A") && requiresUpdate)
							info.setReset(true);
						else if(value != null && !value.equals(""))
						{
							logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction validationRule = " + validationRule);
					    	// Without a rule errMsg stays "" and the value is accepted as is.
					    	if (validationRule != null && !validationRule.equals(""))
							    errMsg = validator.validate(clientInfo, value, validationRule);
							if (errMsg != null && !errMsg.equals(""))
							{
							    // The error is filed under "attribute.error.<id>" with message key
							    // "attribute.error.<errMsg>" and the rule as its argument; the
							    // attribute itself is left untouched.
							    errors.add("attribute.error." + info.getROAttrDetailInfo().getRoutingAttrId().toString(), new ActionError(
	                                            "attribute.error." + errMsg, "(" + validationRule + ")"));
							}
							else
							{
								if(requiresUpdate)
								{
									info.setRequiresUpdate(true);
									// In update mode the attribute is flagged modified only when
									// the text actually differs from the stored value.
									if(!valueInfo.getValue().equals(value))
									{
										info.setModified("true");
										valueInfo.setValue(value);
										logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated: " + paramName);
									}
								}
								else
								{
									// Insert path: a new value carries the attribute, the routing
									// reference and the partner, channel and destination type
									// scope.
									info.setModified("true");
									info.setRequiresUpdate(false);
									valueInfo = new ROAttrValueInfo();
									valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
									valueInfo.setRoutingObjRefId(routingRefId);
									valueInfo.setPartnerId(partnerId);
									valueInfo.setChannelId(channelId);
									valueInfo.setDestTypeId(destTypeId);
									valueInfo.setValue(value);
									info.setROAttrValueInfo(valueInfo);
									logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction added: " + paramName);
								}
							}
						}
										
						// In the insert path each of the following non-empty fields builds a new
						// ROAttrValueInfo that replaces the one from the previous field, so only
						// the last one in the order value, option, guideline, envelope, faMap,
						// bizid is kept.
						if(option != null && !option.equals(""))
						{
							if(requiresUpdate)
							{
								info.setRequiresUpdate(true);
								// Selecting a different option clears the free-text value;
								// resubmitting the same option id changes nothing.
								if(!new Integer(option).equals(valueInfo.getSelectedOptionId()))
								{
									info.setModified("true");
									valueInfo.setSelectedOptionId(new Integer(option));
									valueInfo.setValue("");
									logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated profile: " + detailInfo.getRoutingAttrId());
								}
							}
							else
							{
								info.setModified("true");
								info.setRequiresUpdate(false);
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setSelectedOptionId(new Integer(option));
								valueInfo.setValue("");
								info.setROAttrValueInfo(valueInfo);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be inserted for profile: " + detailInfo.getRoutingAttrId());
							}
						}
						if(guideLine != null && !guideLine.equals(""))
						{
							// Unlike the option field, a guideline in update mode is marked
							// modified without comparing it with the stored id.
							if(requiresUpdate)
							{
								info.setModified("true");
								info.setRequiresUpdate(true);
								valueInfo.setGuidelineMapId(new Integer(guideLine));			
								valueInfo.setValue("");
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated guideline: " + detailInfo.getRoutingAttrId());
							}
							else
							{
								info.setModified("true");
								info.setRequiresUpdate(false);
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setGuidelineMapId(new Integer(guideLine));			
								valueInfo.setValue("");
								info.setROAttrValueInfo(valueInfo);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be inserted for guideline: " + detailInfo.getRoutingAttrId());
							}
						}
						if(envelopeProfile != null && !envelopeProfile.equals(""))
						{
							if(requiresUpdate)
							{
								info.setModified("true");
								info.setRequiresUpdate(true);
								valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));			
								valueInfo.setValue("");
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated envelopeProfile: " + detailInfo.getRoutingAttrId());
							}
							else
							{
								info.setModified("true");
								info.setRequiresUpdate(false);
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));			
								valueInfo.setValue("");
								info.setROAttrValueInfo(valueInfo);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be inserted for envelopeProfile: " + detailInfo.getRoutingAttrId());
							}
						}
						if(faMap != null && !faMap.equals(""))
						{
							if(requiresUpdate)
							{
								info.setModified("true");
								info.setRequiresUpdate(true);
								valueInfo.setFaMapId(new Integer(faMap));			
								valueInfo.setValue("");
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated envelopeProfile: " + detailInfo.getRoutingAttrId());
							}
							else
							{
								info.setModified("true");
								info.setRequiresUpdate(false);
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setFaMapId(new Integer(faMap));			
								valueInfo.setValue("");
								info.setROAttrValueInfo(valueInfo);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be inserted for envelopeProfile: " + detailInfo.getRoutingAttrId());
							}
						}
						// The business id is kept as the value text itself, not as a numeric id.
						if(businessId != null && !businessId.equals(""))
						{
							if(requiresUpdate)
							{
								info.setModified("true");
								info.setRequiresUpdate(true);
								valueInfo.setValue(businessId);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be updated businessID: " + detailInfo.getRoutingAttrId());
							}
							else
							{
								info.setModified("true");
								info.setRequiresUpdate(false);
								valueInfo = new ROAttrValueInfo();
								valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
								valueInfo.setRoutingObjRefId(routingRefId);
								valueInfo.setPartnerId(partnerId);
								valueInfo.setChannelId(channelId);
								valueInfo.setDestTypeId(destTypeId);
								valueInfo.setValue(businessId);
								info.setROAttrValueInfo(valueInfo);
								logger.log(getClass(), 4, "RoutingObjectUpdateAttributesAction Updated info value to be inserted for businessId: " + detailInfo.getRoutingAttrId());
							}
						}
					}
				}

				// the values refused by their validation rule are named on the page
				saveErrors(request, errors);

//                Put back the values in session variable and in db too.

				HashMap roAttrMap = (HashMap) session.getAttribute("routingObjAttrMap");
				// The edited group replaces its earlier list in the per-group session map, keyed
				// by group id.
				roAttrMap.put(((ROAttrInfo)attributes.get(0)).getGroupId(), attributes);
				List roGroupList = (List) session.getAttribute("routingObjAttrGroup");
				List roAttrFullList = new ArrayList();
				// Flattens all groups in the order of "routingObjAttrGroup"; every group there
				// must have a list in the map, because addAll on a missing one throws.
				for (int i=0;i<roGroupList.size(); i++)
				{
					ROAttrGroupInfo roAttrGroupInfo = (ROAttrGroupInfo) roGroupList.get(i);
					List roAttrList = (List) roAttrMap.get(roAttrGroupInfo.getGroupId());
					roAttrFullList.addAll(roAttrList);
				}
				session.removeAttribute("routingAttributes");
				// The session now holds the attributes of all groups, not only the edited one,
				// when the same request is passed to updateRoutingObjectAtrributesNew.
				session.setAttribute("routingAttributes", roAttrFullList);
		        utility.updateRoutingObjectAtrributesNew(mapping, form, request, response, clientInfo); 
		        
		        // Definitions and values are read again after persistence, so the rebuilt display
		        // reflects the stored state rather than the submitted one.
		        definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
		        values = uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
		        List roAttrList = utility.combineRoutingAttributeLists(definitions, values, routingRefId);
		    
		        // All three display attributes are cleared; if there are no groups they stay
		        // removed.
		        session.removeAttribute("routingAttributes");
		        session.removeAttribute("routingObjAttrGroup");
		        session.removeAttribute("routingObjAttrMap");
				// Regroups the combined list into a map keyed by group id, the same shape as
				// "routingObjAttrMap".
				HashMap routingAttrMapForDisplay = AttributeListToMapUtil.getAttributeMap(roGroupList, roAttrList, "com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo");
	            if(roGroupList.size() > 0){
		          session.setAttribute("routingObjAttrGroup", roGroupList);
		          session.setAttribute("routingObjAttrMap", routingAttrMapForDisplay);
		          // The first group becomes the one on screen, so its attributes become the
		          // current "routingAttributes".
		          ROAttrGroupInfo roFirstGroup = (ROAttrGroupInfo)roGroupList.get(0);
				  Integer firstGroupId = roFirstGroup.getGroupId();
	              roAttrList = (List) routingAttrMapForDisplay.get(firstGroupId);
	              session.setAttribute("routingAttributes", roAttrList);
	            }
			}
		} catch (Exception e) {
                                                // The session objects changed above are not rolled
                                                // back. The user returns to the attributes screen
                                                // with the general failure message.
                                                e.printStackTrace();
		    // The exception text is also shown to the user through the "error.label.message" key.
		    logger.log(getClass(), 1, "CapabilityUpdateAttributesAction failed", e);
		    ActionErrors errors = new ActionErrors();
		    errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
		    saveErrors(request, errors);
		}

		// Struts returns null here if the mapping defines no forward with this name.
		return mapping.findForward(forward);
	}

}
