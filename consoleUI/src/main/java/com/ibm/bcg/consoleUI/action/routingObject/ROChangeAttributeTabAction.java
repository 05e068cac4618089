/*
 * Merges the values typed on the tab being left of the routing-object attribute screen into
 * session-held attribute objects, then swaps in the list cached for the newly selected tab. The
 * work passes through the session: the list is read from routingAttributes after the management
 * bean refreshes definitions and values. Each entry is matched to request parameters named after
 * its attribute id, and the list is filed in routingObjAttrMap under the old tab id. That map's
 * entry for the new tab then becomes routingAttributes. A session flag set by the capability
 * screen changes both the forward target and where the routing object and partner ids come from.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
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
 * Just refreshes the Routing Object Form when a tab is selected 
 * on the routing object details/attribute screen !!
 */
public final class ROChangeAttributeTabAction extends VCBaseAction {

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
	 * 1. Loop thru all the routing object attribute values for the old tab
	 * 2. Store the newly entered / existing values for the old tab in a HashMap for later reference
	 * 3. Fetch the attribute value for the new tab 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		HttpSession session = request.getSession();
		// The forward name depends on the session flag alone. A flag value other than "true" in
		// any letter case, or no flag at all, keeps the routing-object page.
		String forward = "routing-object-attributes";
		String fromScreen = (String)session.getAttribute("FromB2BCapabilitiyScreen");
		if(fromScreen != null ) {
			if(fromScreen.equalsIgnoreCase("true")) {
				forward = "capability-attributes-screen";
			}	
		}
		
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		
		try {
			
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RosettaNetMgmtUI rnBean = new RosettaNetMgmtUI();
			
			// Both tab ids must be present and numeric. A missing or non-numeric parameter makes
			// parseInt throw, which the catch block turns into a ServletException before any
			// session attribute has been changed.
			int oldAttrTabId = Integer.parseInt(request.getParameter("oldAttrTab"));
			int newAttrTabId = Integer.parseInt(request.getParameter("newAttrTab"));
            
            // Every request parameter name and value is written at log level 4 before any of them
            // is used.
            Enumeration enumWPG = request.getParameterNames();
	    	while(enumWPG.hasMoreElements()) {
	       		String element= (String) enumWPG.nextElement();
	       		logger.log(this.getClass(), 4, element + " = " + request.getParameter(element));
	       	}
	    	
	    	ActionErrors errors = new ActionErrors();
            FormDataValidator validator = new FormDataValidator();
            
            ROAttrValueInfo valueInfo = new ROAttrValueInfo(); 
            ROAttrDetailInfo detailInfo = new ROAttrDetailInfo();
            
            
            // The form must be a RoutingObjectAttributeForm; any other type throws
            // ClassCastException, which is raised as a ServletException.
            RoutingObjectAttributeForm roForm = (RoutingObjectAttributeForm)form;
            
            Enumeration enuParamValues = request.getParameterNames();
            // An empty form field becomes null rather than an Integer, so a blank channel, for
            // example, is passed as null to the value lookup and to any new value record. A
            // non-numeric field throws and ends in a ServletException.
            Integer routingRefId = roForm.getRoutingRefId().equals("") ? null : new Integer(roForm.getRoutingRefId());
            Integer partnerId = roForm.getPartnerId().equals("") ? null : new Integer(roForm.getPartnerId());
            Integer channelId = roForm.getChannelId().equals("") ? null : new Integer(roForm.getChannelId());
            Integer destTypeId = roForm.getDestTypeId().equals("") ? null : new Integer(roForm.getDestTypeId());
            
            // Coming from the capability screen: take the routing object and partner from there
            if( ((session.getAttribute("FromB2BCapabilitiyScreen") != null) && (session.getAttribute("CapabilityInfo") != null)) ) {
            	
            	// This branch checks only that the flag attribute exists, not that it is "true",
            	// so it can run even when the forward stays on the routing-object page. It
            	// replaces the form's ids with the capability's routing object and the resolved
            	// partner, and clears channel and destination type in both the locals and the
            	// form.
            	CapabilityDInfo capabilityInfo = (CapabilityDInfo)session.getAttribute("CapabilityInfo");
            	routingRefId = capabilityInfo.getRoutingObjRefId();
            	PartnerActionUtility partnerUtility = new PartnerActionUtility();
            	partnerId = partnerUtility.getPartnerId(clientInfo, request, session); 
            	channelId = null;
            	destTypeId = null;
            	roForm.setRoutingRefId(routingRefId.toString());
            	roForm.setInitiatingPartnerId(partnerId.toString());
            	roForm.setRoleCd("1");
            	roForm.setChannelId("");
            	roForm.setDestTypeId("");
            }
            
            // Flag to indicate whether an existing attribute value is updated
            // rather than a new one inserted.
            boolean requiresUpdate = false;
            
            // 1. Refresh the Attributes and their values
            uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
            // Definitions are requested before values, and both calls use the ids settled above.
            // From the capability screen, the values are therefore requested with that partner and
            // with a null channel and destination type.
            uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
            // The list to merge is read back from the session attribute routingAttributes after
            // these calls. If the attribute is absent, attributes.size() throws below.
            List attributes = (List)session.getAttribute("routingAttributes");
            
            logger.log(this.getClass(), 4, "ROChangeAttributeTabAction attribute.size = " + attributes.size());
            for(int idx=0; idx < attributes.size(); idx ++) {
			   
				ROAttrInfo info = (ROAttrInfo)attributes.get(idx);
				
				// Each attribute's id keys seven request parameters. The bare id carries the typed
				// value, and the prefixed names carry the option, guideline, envelope profile,
				// map, business id and reset fields. For id 12 they are "12", "option_12" and so
				// on through "reset_12".
				String attrIdValue = info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String option = "option_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String guideline = "guideline_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String envelopeprofile="envelope_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String famapid="faMap_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String businessIdName="bizid_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
				String reset = "reset_"+info.getROAttrDetailInfo().getRoutingAttrId().toString();
			
                // Update mode needs both a stored value object and its query info, and then
                // follows the query info's valueChangeRequiresUpdate. If either is missing, every
                // non-empty field below takes the insert branch and builds a new value object.
                requiresUpdate = (info.getROAttrValueInfo() == null || info.getROAttrValueQueryInfo() == null) ? false : info.getROAttrValueQueryInfo().valueChangeRequiresUpdate();
                // valueInfo is shared by all the field blocks of this attribute, so an insert in
                // one block leaves later blocks working on that new object. With no stored value,
                // a request carrying both a value and an option keeps only the option, because the
                // option's insert replaces the object again.
                valueInfo = info.getROAttrValueInfo();
                detailInfo = info.getROAttrDetailInfo();
                String errMsg = "";
                
                // Get the validation rule for validating input
                String validationRule = detailInfo.getValidationRule();
                
                logger.log(this.getClass(), 4, "ROChangeAttributeTabAction processing: " + attrIdValue);
				logger.log(this.getClass(), 4, "ROChangeAttributeTabAction requiresUpdate = " + requiresUpdate);
                
                // A reset request marks the attribute and skips all field handling, so values
                // typed for it on this tab are not taken over.
                if ( request.getParameter(reset) != null && request.getParameter(reset).equals("true") ) {
                	info.setReset(true);
                	logger.log(this.getClass(), 4, "ROChangeAttributeTabAction reset: " + attrIdValue);
                } else {
              
                // The flag is set to false explicitly, so each attribute leaves this loop with a
                // reset state that matches the current request.
                info.setReset(false);
                // 2. match up all the request values
                // with the attributes and update/insert
                String value = request.getParameter(attrIdValue);
                String opt = request.getParameter(option);
                String gline = request.getParameter(guideline);
                String eprofile = request.getParameter(envelopeprofile);
                String fa = request.getParameter(famapid);
                String businessId = request.getParameter(businessIdName);
					
                logger.log(this.getClass(), 4, "ROChangeAttributeTabAction value= "+ value);
                	// Empty and absent values are both ignored, so clearing a text field on this
                	// tab leaves the stored value as it was.
                	if (value != null && !value.equals("") ) {
                		
                		logger.log(this.getClass(), 4, "ROChangeAttributeTabAction validationRule = " + validationRule);
                		if( (validationRule != null) && (!validationRule.equals("")) ) {
                			
                			// On tabChange we do not give any validation message
                			// to the user instead we will display errors on the save button.
                			// Validate the input just entered by the user according to the validation rule of the attribute.
                				errMsg = validator.validate(clientInfo, value, validationRule);
                		}
                
                		// A failed rule leaves the attribute untouched: neither the update nor the
                		// insert branch runs, so the invalid text is not kept in valueInfo.
                		if( (errMsg != null) && (!errMsg.equals("")) ) {
                			// Validaton errors occurred
                			errors.add("attribute.error."+ info.getROAttrDetailInfo().getRoutingAttrId().toString(), new ActionError("attribute.error."+errMsg, "("+ validationRule+")"));
                		
                		} else if (requiresUpdate) {
                			// In update mode the attribute is flagged for update even when the
                			// value is unchanged. It is marked modified only when the text
                			// differs, compared case-sensitively.
                			info.setRequiresUpdate(true);
                			
                			// Check if value changed
                			if (!valueInfo.getValue().equals(value)) {
                				info.setModified("true");
                				valueInfo.setValue(value);
                				logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for: " + attrIdValue);
                			} 
                		} else {//insert
                			// The insert branch builds a fresh value object from the attribute id
                			// and the routing, partner, channel and destination ids settled before
                			// the loop. It hangs that object on the info in place of any earlier
                			// one.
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
                			logger.log(this.getClass(), 4, "ROChangeAttributeTabAction added: " + attrIdValue);
                		}
                	}
                	if (opt != null && !opt.equals("") ) {
						
                		if (requiresUpdate) {
							info.setRequiresUpdate(true);
						
							// Check if value changed
							if (!new Integer(opt).equals(valueInfo.getSelectedOptionId())) {
								info.setModified("true");
								valueInfo.setSelectedOptionId(new Integer(opt));
								valueInfo.setValue("");
								logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for profile: " + detailInfo.getRoutingAttrId());
							} 
						} else {//insert
							info.setModified("true");
							info.setRequiresUpdate(false);
							valueInfo = new ROAttrValueInfo();

							valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);
							valueInfo.setSelectedOptionId(new Integer(opt));
							valueInfo.setValue("");
				
							info.setROAttrValueInfo(valueInfo);
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for inserting for profile: " + detailInfo.getRoutingAttrId());
						}	
					}

					// Unlike the value and option blocks, the guideline, envelope profile and map
					// blocks compare nothing. In update mode, any non-empty parameter marks the
					// attribute modified and clears the text value, even when it repeats the
					// stored id.
					if (gline != null && !gline.equals("") ) {
	
						if (requiresUpdate) {
		
							info.setModified("true");
							info.setRequiresUpdate(true);
							valueInfo.setGuidelineMapId(new Integer(gline));
							valueInfo.setValue("");
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for guideline: " + detailInfo.getRoutingAttrId());
						} else {//insert
							info.setModified("true");
							info.setRequiresUpdate(false);
							valueInfo = new ROAttrValueInfo();

							valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);
							valueInfo.setGuidelineMapId(new Integer(gline));
							valueInfo.setValue("");
				
							info.setROAttrValueInfo(valueInfo);
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for inserting for guideline: " + detailInfo.getRoutingAttrId());
						}	
					}

					if (eprofile != null && !eprofile.equals("") ) {
				
						if (requiresUpdate) {
				
							info.setModified("true");
							info.setRequiresUpdate(true);
							valueInfo.setEnvelopeProfileId(new Integer(eprofile));
							valueInfo.setValue("");
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for envelopeProfile: " + detailInfo.getRoutingAttrId());
			
						} else {//insert
							info.setModified("true");
							info.setRequiresUpdate(false);
							valueInfo = new ROAttrValueInfo();
			
							valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);
							valueInfo.setEnvelopeProfileId(new Integer(eprofile));
							valueInfo.setValue("");
			
							info.setROAttrValueInfo(valueInfo);
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for inserting for envelopeProfile: " + detailInfo.getRoutingAttrId());
						}	
					}
			
					if (fa != null && !fa.equals("") ) {
		
						if (requiresUpdate) {
			
							info.setModified("true");
							info.setRequiresUpdate(true);
							valueInfo.setFaMapId(new Integer(fa));
							valueInfo.setValue("");
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for envelopeProfile: " + detailInfo.getRoutingAttrId());
		
						} else {//insert
							info.setModified("true");
							info.setRequiresUpdate(false);
							valueInfo = new ROAttrValueInfo();

							valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
							valueInfo.setRoutingObjRefId(routingRefId);
							valueInfo.setPartnerId(partnerId);
							valueInfo.setChannelId(channelId);
							valueInfo.setDestTypeId(destTypeId);
							valueInfo.setFaMapId(new Integer(fa));
							valueInfo.setValue("");
	
							info.setROAttrValueInfo(valueInfo);
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for inserting for envelopeProfile: " + detailInfo.getRoutingAttrId());
						}	
					}
					
					// The business id is stored as the text value itself. When it arrives in
					// update mode, it overwrites any value set for this attribute by the blocks
					// above.
					if (businessId != null && !businessId.equals("")) {
			
						if (requiresUpdate) {
			
							info.setModified("true");
							info.setRequiresUpdate(true);
							valueInfo.setValue(businessId);
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for updating for businessID: " + detailInfo.getRoutingAttrId());
		
						} else {//insert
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
							logger.log(this.getClass(), 4, "ROChangeAttributeTabAction Updated value for inserting for businessId: " + detailInfo.getRoutingAttrId());
						}
					}
                }
              }//end for
            
		// Store the existing tab values/attributes in a Hashmap
				HashMap roAttrMap =
				(HashMap)session.getAttribute("routingObjAttrMap");
			// The merged list is cached under the tab being left, so a later switch back to that
			// tab can read this list from the map. The map must already be in the session, or this
			// line throws.
			roAttrMap.put(new Integer(oldAttrTabId),attributes);
			
			// fetch the attributes for the new tab selection
			List roAttrList =
				(List) roAttrMap.get(new Integer(newAttrTabId));
			// A tab id with no entry in the map yields null. Setting a null session attribute
			// removes routingAttributes, because the servlet API treats a null value as
			// removeAttribute.
			session.setAttribute("routingAttributes",roAttrList);
		
        } 
		catch(Exception e) {
		   // Failures go to standard output and are raised to the caller instead of forwarding.
		   // Session changes made before the failure remain.
		   System.out.println(e);
		   throw new ServletException(e);
		}
		// This line is reached only when no exception was thrown. It returns the forward chosen
		// from the capability flag at the start.
		return (mapping.findForward(forward));
	}
}
