/*
 * Loads routing objects and their related lists into a RoutingObjectForm and the HTTP session,
 * walks parent and child chains of routing-object references, merges attribute definitions with
 * stored values, and writes attribute changes back through management beans. Each method builds
 * its own management beans, so the only instance state is the logger. getRoutingObject fills the
 * form and puts related lists under fixed session keys. Both attribute-update methods load
 * definitions and values, merge them with combineRoutingAttributeLists, then add, update or remove
 * each value and post one refresh event if anything changed. updateRosettaNetAtrributes and
 * updateRoutingObjectAtrributesNew read lists that must already be stored in the session.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaDefInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.beans.ContentFilterUI;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ObjectListWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This class represents a RoutingObjectActionUtility Action used to supply utility methods
 * for RoutingObject actions.
 */
public final class RoutingObjectActionUtility implements RoutingObjectConstants {

    public final static String copyright =
           "Licensed Materials - Property of Example Corp 5724-E75,5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "
         + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Failures are logged at level 1 and step-by-step trace messages at level 4 everywhere in this
     * class.
     */
    Logger logger = LoggerFactory.getLoggerInstance();

    private static int simSeq = 0;

    /**
     * Get RoutingObject by RoutingObjId.
     */
    public RoutingObjectForm getRoutingObject(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws Exception{

        // The cast sits outside the try block, so a form of the wrong type reaches the caller as a
        // ClassCastException instead of only being logged.
        RoutingObjectForm roForm = (RoutingObjectForm) form;

        // Any failure inside this block is only logged. The method still returns the form,
        // possibly half filled, so the caller gets no signal that loading stopped partway.
        try {
            HttpSession session = request.getSession();

            // A second instance is used for the context and guideline lookups below; it shares
            // nothing with this one except behaviour.
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
            ContentFilterUI filterBean = new ContentFilterUI();

            // get the RoutingObjectTypes
            ActionLists.getRoutingObjectTypes(clientInfo, session);

            // if there is no RoutingObjId, then its a new object so just populate the form
            if (!roForm.getRoutingObjId().equals("")) {

                //removed leftover session level attributes
                session.removeAttribute("RoutingObjectContextNodes");
                // These keys are cleared first because each of them is set again below only when
                // its list is non-empty; without the clear, a list from a previously viewed object
                // would stay in the session when the new object has none.
                session.removeAttribute("NewContextTree");
                session.removeAttribute("RoutingObjectGuidelines");
                session.removeAttribute("RoutingObjectFAMaps");
                session.removeAttribute("RoutingObjectEnvelopes");

                // get the RoutingObjId
                Integer routingObjId = new Integer(roForm.getRoutingObjId());

                // get the RoutingObject based upon its Id and populate form
                RoutingObjectInfo info = uiBean.findRoutingObject(clientInfo, routingObjId);

                // get related records
                List contentFilters = filterBean.findFilters(clientInfo, routingObjId, 1, "");
                // Filters are first looked up with 1 as the third argument and, only when that
                // finds none, again with 2; whichever list comes back decides filterType and
                // filterAction below.
                if (contentFilters.size() == 0) {
                    contentFilters = filterBean.findFilters(clientInfo, routingObjId, 2, "");
                }

                // map the info data to the form
                DataMapper.object2Object(info, roForm);

                // set the doc flag
                roForm.setRoRefContexts(null);
                // The contexts field is cleared so it stays null unless non-empty contexts are
                // found below. Concatenating with "" turns the flag into the string the form field
                // holds.
                roForm.setDocumentFlg(info.getDocumentFlg() + "");

                // set the filterAction field
                if (contentFilters.size() > 0 ) {
                	// filterAction starts at "2" and becomes "1" once any content type is "*".
                	// filterType is overwritten on each pass, so it ends as the last filter's
                	// type. Example: content types "x" then "*" give contentFilters {"x","*"} and
                	// filterAction "1".
                	String[] filterArray = new String[contentFilters.size()];
                	roForm.setFilterAction("2");
	                for (int idx = 0; idx < contentFilters.size(); idx++) {
	                	ContentFilterInfo filter = (ContentFilterInfo) contentFilters.get(idx);
	                	filterArray[idx] = filter.getContentType();
	                    roForm.setFilterType(filter.getFilterType() + "");
	                    if (filterArray[idx].equals("*")) {
	                    	roForm.setFilterAction("1");
	                    }
	                }
	                roForm.setContentFilters(filterArray);
                } else {
                	// With no filters at all, the form gets a single "*" content type, filterType
                	// "2" and filterAction "1", which is the same result a lone "*" filter would
                	// give for filterAction.
                	String[] temp = {"*"};
                	roForm.setContentFilters(temp);
                	roForm.setFilterType("2");
                	roForm.setFilterAction("1");
                }

                // get related contexts
                List contexts = utility.getRoutingContexts(clientInfo, routingObjId);
                // Contexts go into both the form and the session only when there is at least one;
                // otherwise the form keeps the null set above and the session key stays cleared.
                if (contexts != null && contexts.size() > 0) {
                	roForm.setRoRefContexts(contexts);
                	session.setAttribute("RoutingObjectContextNodes", contexts);
                }

                // get related guidelines
                List guidelines = utility.getRoutingGuidelineMaps(clientInfo, routingObjId);
                if(guidelines != null && guidelines.size() >0) {
                	session.setAttribute("RoutingObjectGuidelines", guidelines);
                }

                // get related EnvelopeProfiles
                EnvelopeProfileMgmtUI envelopeUI = new EnvelopeProfileMgmtUI();
                // Unlike the other lookups here, envelope profiles are requested with null in
                // place of the routing object id.
                List envelopes = envelopeUI.findEnvelopeProfiles(clientInfo, null);
                if(envelopes != null && envelopes.size() >0) {
                	session.setAttribute("RoutingObjectEnvelopes", envelopes);
                }
                
                // get related FAMaps 
                FAMapMgmtUI faMapUI = new FAMapMgmtUI();
                // FA maps are looked up by routing object id and stored only when the list is
                // non-empty, like the guidelines above.
                List faMaps = faMapUI.findFAMaps(clientInfo, routingObjId);
                if(faMaps != null && faMaps.size() >0) {
                	session.setAttribute("RoutingObjectFAMaps", faMaps);
                }
            }

        } catch (Exception e) {
            // This catch covers every lookup above, so a failure in a later lookup leaves the
            // earlier session keys and form fields already set.
            logger.log(this.getClass(), 1, e);
        }

        return roForm;
    }

    /**
     * Get GuidelineMaps by RoutingObjId.
     */
    public List getRoutingGuidelineMaps(ClientInfo clientInfo, Integer routingObjId) throws Exception {

        List maps = null;
        try {
        	MapsUI mapUI = new MapsUI();
        	// The id is unboxed with intValue, so a null id raises NullPointerException, which the
        	// catch below passes straight back to the caller.
        	maps = mapUI.findMaps(clientInfo, routingObjId.intValue());
        } catch (Exception e) {
            throw e;
        }
        
        return maps;
    }
    
    /**
     * Get GuidelineMaps by RoutingObjRefId.
     */
    public List getRoutingRefGuidelineMaps(ClientInfo clientInfo, Integer routingRefId) throws Exception {

    	List maps = null;
        try {
        	RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
        	// The reference is resolved to the routing object it points at, and that object's id
        	// is used for the guideline-map lookup.
        	RoutingObjectRefInfo refInfo = uiBean.findRoutingObjectRef(clientInfo, routingRefId);
        	maps = this.getRoutingGuidelineMaps(clientInfo, refInfo.getRoutingObjId());
        	
        } catch (Exception e) {
            throw e;
        }
        
        return maps;
    }    

    /**
     * Build context name from the context ref and all associated parents.
     */
    public String buildContextDescription(ClientInfo clientInfo, Integer routingObjRefId) throws Exception {

    	String context = null;
        RoutingObjectRefInfo refInfo;

        try {
        	RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
        	// The reference is loaded by id and handed to the overload that builds the text, so
        	// both forms give the same description.
        	refInfo = uiBean.findRoutingObjectRef(clientInfo, routingObjRefId);
        	context = buildContextDescription(clientInfo, refInfo);

        } catch (Exception e) {
            throw e;
        }

        return context;
    }

    /**
     * Build context name from the context ref and all associated parents.
     */
    public String buildContextDescription(ClientInfo clientInfo, RoutingObjectRefInfo refInfo) throws Exception {

    	StringBuffer buff;

        try {
        	buff = new StringBuffer();
        	// The text starts with the reference's own object name; ancestors contribute their
        	// codes, not their names.
        	buff.append(refInfo.getRoutingObjName());

            // Only the detailed reference type carries a parent chain; any other reference yields
            // just its own name.
            if  (refInfo instanceof RoutingObjectRefDInfo) {
	        	RoutingObjectRefDInfo refdInfo = (RoutingObjectRefDInfo) refInfo;
	
	        	for (RoutingObjectRefDInfo parent = refdInfo.getRoutingObjRefParent(); parent != null;
        		        parent = parent.getRoutingObjRefParent()) {
	        		// Each parent is inserted at the front, so the root ends up first. Example:
	        		// name "Leaf" with parent code "Mid" and grandparent code "Top" gives "Mid /
	        		// Leaf" after one pass and "Top / Mid / Leaf" after two.
	        		buff.insert(0, parent.getRoutingObjCd() + " / ");
	        	}
            }

        } catch (Exception e) {
            throw e;
        }

        return buff.toString();
    }
    
    /**
     * Save attributes for a RoutingObjectRef.
     */
    public void updateRoutingObjectAtrributes(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws Exception{
    	
    	boolean requiresUpdate;
    	
    	try {
    		logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() begin");
	    	// Every submitted parameter and its value is written at trace level before any
	    	// processing.
	    	Enumeration parameterNames = request.getParameterNames();
	    	while (parameterNames.hasMoreElements()){
	    		String element = (String) parameterNames.nextElement();
	    		logger.log(this.getClass(), 4, element + " = " + request.getParameter(element));
	    	}
	    	// getSession() with no argument creates a session if the request has none; its return
	    	// value is not kept.
	    	request.getSession();
	    	ActionErrors errors = new ActionErrors();
	    	FormDataValidator validator = new FormDataValidator();
	    	
	    	RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
	    	// These starting instances are replaced on every pass of the loop below by the merged
	    	// entry's own objects.
	    	ROAttrValueInfo valueInfo = new ROAttrValueInfo();
	    	ROAttrDetailInfo detailInfo = new ROAttrDetailInfo();
	        RoutingObjectAttributeForm roForm = (RoutingObjectAttributeForm) form;
	        
	        request.getParameterNames();
	        
	        // An empty id field becomes null, which widens the value lookup below. A non-numeric
	        // field throws NumberFormatException, which is logged and rethrown by the outer catch.
	        Integer routingRefId = (!roForm.getRoutingRefId().equals("")) ? new Integer(roForm.getRoutingRefId()) : null;
	        Integer partnerId = (!roForm.getPartnerId().equals("")) ? new Integer(roForm.getPartnerId()) : null;
	        Integer channelId = (!roForm.getChannelId().equals("")) ? new Integer(roForm.getChannelId()) : null;
	        Integer destTypeId = (!roForm.getDestTypeId().equals("")) ? new Integer(roForm.getDestTypeId()) : null;
	        
	        requiresUpdate = false;
	        
	    	// Definitions come from the reference alone, while values are scoped by partner,
	    	// channel and destination type; merging puts each matching stored value onto its
	    	// definition.
	    	List definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
	    	List values = uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
	    	List attributes = this.combineRoutingAttributeLists(definitions, values, routingRefId);
	    	
			boolean throwEvent = false;
			// The refresh event posted at the end always names this screen, whichever attributes
			// changed.
			String updatedScreen = "Partner Connections";
			logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() attribute.size = " + attributes.size());
			for (int idx = 0; idx < attributes.size(); idx++) {
	            ROAttrInfo info = (ROAttrInfo) attributes.get(idx);
	            // Each attribute's fields arrive under names built from its id. Example: for
	            // attribute 17 the free text is "17", and the other fields are "option_17",
	            // "guideline_17", "envelope_17", "faMap_17", "bizid_17" and "reset_17".
	            String paramName = info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String optionName = "option_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String guideLineName = "guideline_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String envelopeProfileName = "envelope_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String faMapName = "faMap_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String businessIdName = "bizid_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            String reset = "reset_" + info.getROAttrDetailInfo().getRoutingAttrId().toString();
	            
	            // requiresUpdate is true only when the merged entry has a stored value and its
	            // query info says a change must update that row; otherwise every write below
	            // inserts a new value row instead.
	            requiresUpdate = info.getROAttrValueInfo() != null && info.getROAttrValueQueryInfo() != null && 
	            	info.getROAttrValueQueryInfo().valueChangeRequiresUpdate();
	            
	            // valueInfo is null when no stored value matched, but requiresUpdate is then
	            // false, so the branches that modify valueInfo are not reached with null.
	            valueInfo = info.getROAttrValueInfo();
	            detailInfo = info.getROAttrDetailInfo();	            
	            
	            String errMsg = "";
	            String validationRule = detailInfo.getValidationRule();
	            logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() processing: " + paramName);
	            logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() requiresUpdate = " + requiresUpdate);
	            // A reset of "true" removes the connection's own value, not one it inherits, and
	            // skips every other parameter of that attribute.
	            if (request.getParameter(reset) != null && request.getParameter(reset).equals("true")) {
	            	if (requiresUpdate) uiBean.removeRoutingProfileAttributeValue(clientInfo, valueInfo);
	            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() reset: " + paramName);
	            	// throwEvent only records that something changed; the refresh event is posted
	            	// once after the loop, however many writes were made.
	            	if (!throwEvent) throwEvent = true;
	            } else {            	
	            		            		
		            String value = request.getParameter(paramName);
		            String option = request.getParameter(optionName);
		            String guideLine = request.getParameter(guideLineName);
		            String envelopeProfile = request.getParameter(envelopeProfileName);
		            String faMap = request.getParameter(faMapName);
		            String businessId = request.getParameter(businessIdName);
		            
		            logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() value= " + value);
		
		            // check or reset
		            if (value != null &&
		            	value.equals("") && 
		                valueInfo != null &&
		                valueInfo.getValue() != null &&
		                !valueInfo.getValue().equals("") &&
		                !valueInfo.getValue().equals("N/A") &&
		                requiresUpdate){
		            	
		            	// An emptied field removes the stored value only when that value is
		            	// non-empty, not "N/A", and owned at this level; an emptied field with
		            	// nothing of its own to remove changes nothing.
		            	uiBean.removeRoutingProfileAttributeValue(clientInfo, valueInfo);
		            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() reset: " + paramName);
		            	if (!throwEvent) throwEvent = true;
		            
		            // validate data before storage
		            } else if (value != null && 
		            	 !value.equals("")){
	
			            logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() validationRule = "
			            	+ validationRule);
		                // Validation runs only when the definition has a rule. The validator
		                // returns an error text, and null or empty means the value passed.
		                if (validationRule != null && !validationRule.equals("")) {
			            	errMsg = validator.validate(clientInfo, value, validationRule);
		                }
	
		                // add error to display to user
			            if (errMsg != null && !errMsg.equals("")) {
			                // The error is keyed by attribute id so it can be shown next to its
			                // field, with the rule passed in parentheses as the message argument.
			                // The loop continues with the other attributes, and writes already
			                // made are kept.
			                errors.add("attribute.error." + info.getROAttrDetailInfo().getRoutingAttrId().toString(),
		                                    new ActionError("attribute.error." + errMsg, "(" + validationRule + ")"));
			            } else {
	
			                // store data
			            	if (requiresUpdate){
				            	// An owned value is rewritten only when the text actually differs,
				            	// so resubmitting an unchanged page neither writes nor triggers
				            	// the refresh event.
				            	if (!valueInfo.getValue().equals(value)) {
				            		valueInfo.setValue(value);
					            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
					            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated: " + paramName);
					            	if (!throwEvent) throwEvent = true;
				            	}
			            	} else {
			            		// A new value row is scoped to the reference, partner, channel and
			            		// destination type taken from the form; any of these that were
			            		// empty are stored as null.
			            		valueInfo = new ROAttrValueInfo();
			            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
			            		valueInfo.setRoutingObjRefId(routingRefId);
			            		valueInfo.setPartnerId(partnerId);
			            		valueInfo.setChannelId(channelId);
			            		valueInfo.setDestTypeId(destTypeId);
			            		valueInfo.setValue(value);
				            	uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
				            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() added: " + paramName);
				            	if (!throwEvent) throwEvent = true;
			            	}
			            }
		            }        
		            
		            // option
		            if (option != null && !option.equals("")){
		            	
		            	if (requiresUpdate){
		            		// Choosing an option clears the free-text value to "". The same
		            		// valueInfo object is reused by the later branches in this pass, so
		            		// they build on fields set here.
		            		if (!new Integer(option).equals(valueInfo.getSelectedOptionId())){
		            			valueInfo.setSelectedOptionId(new Integer(option));
		            			valueInfo.setValue("");
		            			uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
		            			logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated profile: " +
		            				detailInfo.getRoutingAttrId());
		    	            	if (!throwEvent) throwEvent = true;
		            		}
		            	} else {
		            		// In the insert case valueInfo is replaced with a new object, so each
		            		// kind of field submitted for an unowned attribute produces its own
		            		// separate insert.
		            		valueInfo = new ROAttrValueInfo();
		            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
		            		valueInfo.setRoutingObjRefId(routingRefId);
		            		valueInfo.setPartnerId(partnerId);
		            		valueInfo.setChannelId(channelId);
		            		valueInfo.setDestTypeId(destTypeId);
		            		valueInfo.setSelectedOptionId(new Integer(option));
		            		valueInfo.setValue("");
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() inserted profile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		            // guideline
		            if (guideLine != null && !guideLine.equals("")){
		            	
		            	// Unlike the text and option branches, the guideline branch does not
		            	// compare with the stored id, so it writes and marks a change whenever the
		            	// parameter is non-empty.
		            	if (requiresUpdate){
			            	valueInfo.setGuidelineMapId(new Integer(guideLine));
		            		valueInfo.setValue("");
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated guideline: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {
		            		valueInfo = new ROAttrValueInfo();
		            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
		            		valueInfo.setRoutingObjRefId(routingRefId);
		            		valueInfo.setPartnerId(partnerId);
		            		valueInfo.setChannelId(channelId);
		            		valueInfo.setDestTypeId(destTypeId);
		            		valueInfo.setGuidelineMapId(new Integer(guideLine));
		            		valueInfo.setValue("");
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() inserted guideline: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         // EnvelopeProfile
		            if (envelopeProfile != null && !envelopeProfile.equals("")){
		            	
		            	if (requiresUpdate){
			            	// The envelope profile id is written the same way as the guideline: no
			            	// comparison with the stored id, and the text value cleared to "".
			            	valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));
		            		valueInfo.setValue("");
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated envelopeProfile: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {
		            		valueInfo = new ROAttrValueInfo();
		            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
		            		valueInfo.setRoutingObjRefId(routingRefId);
		            		valueInfo.setPartnerId(partnerId);
		            		valueInfo.setChannelId(channelId);
		            		valueInfo.setDestTypeId(destTypeId);
		            		valueInfo.setEnvelopeProfileId(new Integer(envelopeProfile));
		            		valueInfo.setValue("");
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() inserted envelopeProfile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         //FAMap
		            if (faMap != null && !faMap.equals("")){
		            	
		            	if (requiresUpdate){
			            	// The FA map id follows the same pattern, writing whenever the
			            	// parameter is non-empty and clearing the text value.
			            	valueInfo.setFaMapId(new Integer(faMap));
		            		valueInfo.setValue("");
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated envelopeProfile: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {
		            		valueInfo = new ROAttrValueInfo();
		            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
		            		valueInfo.setRoutingObjRefId(routingRefId);
		            		valueInfo.setPartnerId(partnerId);
		            		valueInfo.setChannelId(channelId);
		            		valueInfo.setDestTypeId(destTypeId);
		            		valueInfo.setFaMapId(new Integer(faMap));
		            		valueInfo.setValue("");
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() inserted envelopeProfile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         //BusinessId
		            if (businessId != null && !businessId.equals("")){
		            	
		            	if (requiresUpdate){
			            	// The business id is stored in the text value field itself, not in a
			            	// separate id field, and no other field is cleared.
			            	valueInfo.setValue(businessId);
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() updated businessID: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {
		            		valueInfo = new ROAttrValueInfo();
		            		valueInfo.setRoutingAttrId(detailInfo.getRoutingAttrId());
		            		valueInfo.setRoutingObjRefId(routingRefId);
		            		valueInfo.setPartnerId(partnerId);
		            		valueInfo.setChannelId(channelId);
		            		valueInfo.setDestTypeId(destTypeId);
		            		valueInfo.setValue(businessId);
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() inserted businessId: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
	            }
	        }
			// throw screen refresh event
			if (throwEvent) {
				// Posted once for the whole request, only if at least one add, update or remove
				// took place.
				uiBean.postEvent(clientInfo, updatedScreen);
			}
	
	        // display error array if validation errors
	        if (errors.size() > 0) {
	        	// The errors go under the request key that Struts error tags read, so the returned
	        	// page can show them.
	        	request.setAttribute("org.apache.struts.action.ERROR", errors);
	        } 
	        logger.log(this.getClass(), 4, "updateRoutingObjectAtrributes() returning: ");
    	} catch (Exception e) {
            // The failure is logged and rethrown, so unlike getRoutingObject the caller sees it;
            // any writes made before the failure are not undone by this method.
            logger.log(this.getClass(), 1, "updateRoutingObjectAtrributes() failed", e);
            throw e;
    	}
    }
    
    /**
     * Save RosettaNetAttributes in session to db
     */
    public void updateRosettaNetAtrributes(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws Exception{

    	try {
	    	HttpSession session = request.getSession();
	    	new ActionErrors();
	    	new FormDataValidator();
	    	// The list must already be in the session under this key; if it is missing, the size
	    	// call below throws and the error is logged and rethrown.
	    	List attributes = (List) session.getAttribute("RosettaNetAttributes");
	        RosettaNetMgmtUI rnBean = new RosettaNetMgmtUI();
	        String paramName = "";

	        // loop through attribute values
	        for (int idx = 0; idx < attributes.size(); idx++) {
	        	RNPipMetaValueDInfo valueInfo = (RNPipMetaValueDInfo) attributes.get(idx);
	        	// Each value is read from a request parameter named "value_" plus its definition
	        	// id, for example "value_8".
	        	paramName = "value_" + valueInfo.getMetaDefId().toString();
		        String value = request.getParameter(paramName);

		        // store the value if the parameter was submitted
		        if (value != null) {

		        	// The submitted text is also written onto the session object itself, so the
		        	// session list reflects what was saved. An empty string counts as submitted
		        	// and is stored.
		        	valueInfo.setValue(value);

    				// An existing meta value id means the value already has a row and is updated;
    				// otherwise it is added as new.
    				if (valueInfo.getMetaValueId() != null) {
    		        	rnBean.updateRNPipMetaAttrValue(clientInfo, valueInfo);
    				} else {
    		        	rnBean.addRNPipMetaAttrValue(clientInfo, valueInfo);
    				}
 		        }
	        }
    	} catch (Exception e) {
            logger.log(this.getClass(), 1, "updateRosettaNetAtrributes() failed", e);
            throw e;
    	}
    }

	/**
     * Find Top Level Nodes for the RO Tree.
     */
    public List getTopLevel(ClientInfo clientInfo) throws Exception {

    	List output = null;
        try {
	    	// get Services
	        List services = this.getRoutingObjectsByType(clientInfo, "Service");
	        
	        List packages = this.getRoutingObjectsByType(clientInfo, "Package");
	        services.addAll(packages);
	        
	        output = services;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectsByType() failed", e);
            throw e;
        }

        return output;
    }

    /**
     * Find Top Level Nodes for the RO Tree based upon a type.
     */
    public List getServices(ClientInfo clientInfo) throws Exception {

    	List output = null;
        try {
	    	List services = this.getRoutingObjectsByType(clientInfo, "Service");
	        output = services;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectsByType() failed", e);
            throw e;
        }

        return output;
    }

    /**
     * Find Top Level Nodes for the RO Tree based upon a type.
     */
    public List getPackage(ClientInfo clientInfo) throws Exception {

    	List output = null;
        try {
	    	List packages = this.getRoutingObjectsByType(clientInfo, "Package");
	        output = packages;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectsByType() failed", e);
            throw e;
        }

        return output;
    }

    /**
     * Find Top Level Nodes for the RO Tree based upon a type.
     */
    public List getRoutingObjectsByType(ClientInfo clientInfo, String roType) throws Exception {

        List output;
        RoutingObjectMgmtUI routingObjectUI;

        routingObjectUI = null;
        output = null;
        try {

        	// retrieve the appropriate objects
        	routingObjectUI = new RoutingObjectMgmtUI();
        	// The type name string, such as "Service" or "Package" used by the callers above, is
        	// passed unchanged to the top-level lookup.
        	output = routingObjectUI.findTopLevelRoutingRefs(clientInfo, roType);

        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectsByType() failed", e);
            throw e;
        }

        return output;
    }

    /**
     * Find the children of a RoutingObjectRef.
     */
    public List getRoutingObjectChildren(ClientInfo clientInfo, Integer routingRefId) throws Exception {

    	List output = null;
        try {
	        RoutingObjectMgmtUI routingObjectUI = new RoutingObjectMgmtUI();
	        // Only direct children are returned; getAllChildren calls this repeatedly to cover the
	        // whole subtree.
	        output = routingObjectUI.findRoutingRefChildren(clientInfo, routingRefId);

        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectChildren() failed", e);
            throw e;
        }

        return output;
    }

    /**
     * Collect a RoutingObjectRef together with all of its descendants.
     */
    public List getAllChildren(ClientInfo clientInfo, RoutingObjectRefInfo refInfo) throws Exception {

    	// The result is in pre-order: the reference itself, then each child followed by that
    	// child's whole subtree. Example: A with children B and C, where B has child D, gives A,
    	// B, D, C.
    	Vector allChildren = new Vector();
    	List children = null;

    	try {

    		children = this.getRoutingObjectChildren(clientInfo, refInfo.getRoutingObjRefId());

    		allChildren.add(refInfo);

    		// A null children list returns just the reference; an empty list reaches the loop,
    		// which adds nothing and gives the same result. Each node costs one children lookup.
    		if (children == null) {
    			return allChildren;

    		} else {
		        for (int idx = 0; idx < children.size(); idx++) {
		            RoutingObjectRefInfo info = (RoutingObjectRefInfo) children.get(idx);

	       			List moreChildren = getAllChildren(clientInfo, info);
	       			allChildren.addAll(moreChildren);

		        }
		        return allChildren;
    		}
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectChildren() failed", e);
            throw e;
        }
    }

    /**
     * Get Object from a List.
     */
    public Object getRoutingObjectFromForm(ClientInfo clientInfo, Integer routingRefId,
            RoutingObjectForm form, List tree) throws Exception {

        Object obj = null;

        try {
        	// The found item is normalised: references and capabilities are returned as they are,
        	// a list wrapper is replaced by the object it holds, and any other type becomes null.
        	obj = form.getRoutingObjectFromList(routingRefId, tree);
        	if (obj == null) {
        		obj = null;
        	} else if (obj instanceof RoutingObjectRefInfo || obj instanceof CapabilityInfo) {
        		obj = obj;
        	} else if (obj instanceof ObjectListWrapper) {
        		ObjectListWrapper wrapperObj = (ObjectListWrapper) obj;
        		obj = wrapperObj.getObj();
        	} else {
        		obj = null;
        	}

        } catch (Exception e) {
            logger.log(this.getClass(), 1, "getRoutingObjectFromForm() failed", e);
            throw e;
        }

        return obj;
    }

    /**
     * Get RoutingContexts given a routing object.
     */
    public List getRoutingContexts(ClientInfo clientInfo, Integer routingObjId) throws Exception {

    	List contexts = null;
        try {
	        RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
	        // Each reference found for the object is checked for attribute definitions, costing
	        // one extra lookup per context.
	        contexts = uiBean.findRoutingObjectRefs(clientInfo, routingObjId);

	        boolean hasAttributes = false;
	        for (int idx = 0; idx < contexts.size(); idx++) {
	        	RoutingObjectRefInfo refInfo = (RoutingObjectRefInfo) contexts.get(idx);

	        	List attribs = uiBean.findRoutingRefAttributeDefs(clientInfo, refInfo.getRoutingObjRefId());
	        	if (attribs != null && attribs.size() > 0){
	        		// hasAttributes is true when at least one definition exists and false when the
	        		// lookup returns null or an empty list.
	        		refInfo.setHasAttributes(true);
	        	} else {
	        		refInfo.setHasAttributes(false);
	        	}
	        	contexts.set(idx, refInfo);
	        }

        } catch (Exception e) {
            logger.log(this.getClass(), 1, "hasAttributes() failed", e);
            throw e;
        }

        return contexts;
    }

    /**
     * Combine attributes to indicate selected values.
     */
    public List combineRoutingAttributeLists(List attrDefs, List attrValues, Integer routingRefId) throws Exception {

    	try {
	    	// if there are no definitions, return null
	    	if (attrDefs == null) return attrDefs;

            // With no values at all, the definitions are returned unchanged; otherwise each
            // definition is checked against every value.
            if (attrValues != null) {
				for (int idx = 0; idx < attrDefs.size(); idx++) {
					ROAttrInfo def = (ROAttrInfo) attrDefs.get(idx);
					for (int jdx = 0; jdx < attrValues.size(); jdx++) {
						ROAttrInfo value = (ROAttrInfo) attrValues.get(jdx);

						// Values are matched to definitions by routing attribute id. The inner
						// loop does not stop at a match, so when two values share an id the later
						// one wins.
						if (value.getROAttrDetailInfo().getRoutingAttrId().intValue() ==
								def.getROAttrDetailInfo().getRoutingAttrId().intValue()) {
							def.setROAttrValueInfo(value.getROAttrValueInfo());
							def.setROAttrValueQueryInfo(value.getROAttrValueQueryInfo());
						}
					}
					// The definitions are modified in place, and the same list object is returned.
					attrDefs.set(idx, def);
				}
            }
        } catch (Exception e) {
            throw e;
        }

        return attrDefs;
    }

    /**
     * Get Key Numbers of first 3 Routing Object Keys.
     */
    public Integer[] getRosettaNetRoutingObjectIds(RoutingObjectRefInfo refInfo) {

    	// Slot 0 always holds the reference's own object id; slots 1 and 2 hold the nearest
    	// parent's and grandparent's ids or stay null.
    	Integer[] out = new Integer[3];
    	out[0] = refInfo.getRoutingObjId();
    	out[1] = null;
    	out[2] = null;

    	RoutingObjectRefDInfo refdInfo;
    	int count = 0;
    	if (refInfo instanceof RoutingObjectRefDInfo) {
        	refdInfo = (RoutingObjectRefDInfo) refInfo;

        	for (RoutingObjectRefDInfo parent = refdInfo.getRoutingObjRefParent(); parent != null;
    		        parent = parent.getRoutingObjRefParent()) {
	   	            // count is incremented before the check, so the first parent goes to slot 1,
	   	            // the second to slot 2, and the third pass stops before writing. Example: own
	   	            // id 30 with parents 20, 10 and 5 gives {30, 20, 10}; a reference without a
	   	            // parent chain gives {30, null, null}.
	   	            if (++count == 3) break;
	   	            out[count] = parent.getRoutingObjId();
	   			 }
        }

     	return out;
    }

    /**
     * Combine attributes to indicate selected values.
     */
    public List combineRosettaNetAttributeLists(List attrDefs, List attrValues, Integer rnProcessId, 
    	Integer rnActivityId, Integer rnActionId) throws Exception {

    	List newList;
    	try {
            // A new list is built with one entry per definition, in definition order, and is empty
            // when there are no definitions.
            newList = new Vector();

	    	// if there are no definitions, return an empty list
	    	if (attrDefs != null) {

				for (int idx = 0; idx < attrDefs.size(); idx++) {
					RNPipMetaDefInfo def = (RNPipMetaDefInfo) attrDefs.get(idx);

					RNPipMetaValueDInfo newValue = new RNPipMetaValueDInfo(new RNPipMetaValueInfo());
					for (int jdx = 0; jdx < attrValues.size(); jdx++) {
						RNPipMetaValueDInfo value = (RNPipMetaValueDInfo) attrValues.get(jdx);

						// A match places the stored value object itself in the result and sets its
						// group from its own meta definition; as with attributes, a later match
						// for the same definition replaces an earlier one.
						if (value.getMetaDefId().intValue() == def.getMetaDefId().intValue()) {
							newValue = value;
							newValue.setGroupId(newValue.getMetaDefInfo().getGroupId());
						}
					}
					// When nothing matched, the entry is still the blank created above. It gets
					// the three routing object ids, the definition and its id, an empty value and
					// the definition's group, but no meta value id is set here.
					if (newValue.getMetaDefId() == null) { 
						newValue.setActionROId(rnActionId);
						newValue.setActivityROId(rnActivityId);
						newValue.setProcessROId(rnProcessId);
						newValue.setMetaDefId(def.getMetaDefId());
						newValue.setMetaDefInfo(def);
						newValue.setValue("");
						newValue.setGroupId(def.getGroupId());
					}
					newList.add(newValue);
				}
            }
        } catch (Exception e) {
            throw e;
        }

        // return new object
        return newList;
    }

    /**
     * Verify RoutingObjectRef type.
     */
    public boolean isValidTypeAssociation(ClientInfo clientInfo, RoutingObjectInfo routingObject, RoutingObjectRefInfo routingRef)
    	throws Exception{

    	// Both levels start at 0 and stay 0 if a type id is not found in the type list.
    	int roLevel = 0;
    	int refLevel = 0;

	    try {

			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			// The referenced object is loaded because the reference itself does not carry the type
			// id needed for the level lookup.
			RoutingObjectInfo refInfo = uiBean.findRoutingObject(clientInfo, routingRef.getRoutingObjId());

			// get the ordering of the various object
			List routingObjectTypes = uiBean.findRoutingObjectTypes(clientInfo);
			// One pass over all types finds both the referenced object's level and the new
			// object's level.
			for (int idx = 0; idx < routingObjectTypes.size(); idx++) {
				RoutingObjectTypeInfo roType = (RoutingObjectTypeInfo) routingObjectTypes.get(idx);
				if (roType.getRoutingObjTypeId().intValue() == refInfo.getRoutingObjTypeId().intValue()) {
					refLevel = roType.getRoutingObjLevel();
				}
				if (roType.getRoutingObjTypeId().intValue() == routingObject.getRoutingObjTypeId().intValue()) {
					roLevel = roType.getRoutingObjLevel();
				}
			}
			// compare them as only one level is allowed
			if (roLevel != refLevel + 1){
				return false;
			}


        } catch (Exception e) {
            throw e;
        }

        return true;
    }
    /**
     * Save attributes for a RoutingObjectRef.
     */
    public void updateRoutingObjectAtrributesNew(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws Exception{
    	
    	boolean requiresUpdate;
    	try {    		
    		logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() begin");
	    	Enumeration parameterNames = request.getParameterNames();
	    	while (parameterNames.hasMoreElements()){
	    		String element = (String) parameterNames.nextElement();
	    		logger.log(this.getClass(), 4, element + " = " + request.getParameter(element));
	    	}
	    	HttpSession session = request.getSession();
	    	ActionErrors errors = new ActionErrors();
	    	new FormDataValidator();
	    	
	    	RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
	    	ROAttrValueInfo valueInfo = new ROAttrValueInfo();
	    	ROAttrValueInfo oldValueinfo = new ROAttrValueInfo();
	    	ROAttrDetailInfo detailInfo = new ROAttrDetailInfo();
	        RoutingObjectAttributeForm roForm = (RoutingObjectAttributeForm) form;
	        
	        request.getParameterNames();
	        
	        Integer routingRefId = (!roForm.getRoutingRefId().equals("")) ? new Integer(roForm.getRoutingRefId()) : null;
	        Integer partnerId = (!roForm.getPartnerId().equals("")) ? new Integer(roForm.getPartnerId()) : null;
	        Integer channelId = (!roForm.getChannelId().equals("")) ? new Integer(roForm.getChannelId()) : null;
	        Integer destTypeId = (!roForm.getDestTypeId().equals("")) ? new Integer(roForm.getDestTypeId()) : null;
	        
	        requiresUpdate = false;
	        
	    	List definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
	    	List values = uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId, channelId, destTypeId);
	    	List attributes = this.combineRoutingAttributeLists(definitions, values, routingRefId);
	    	// This is a shallow copy holding the same ROAttrInfo objects, so the changes made in
	    	// the nested loop below are visible through it as well.
	    	List attributesOld=new ArrayList(attributes);
	    	
	    	// Unlike the older update method, values come from this session list rather than from
	    	// request parameters; the list must already be there, or the loop below throws.
	    	List attributesChanged = (List) session.getAttribute("routingAttributes");	    	
	    	 // Entries are paired by attribute key, ignoring case, and each loaded entry takes the
	    	 // session entry's value info, reset flag and requiresUpdate flag.
	    	 for(int i=0;i<attributes.size();i++){
				for(int j=0;j<attributesChanged.size();j++){				
					if((((ROAttrInfo) attributes.get(i)).getROAttrDetailInfo().getAttributeKey()).equalsIgnoreCase(((ROAttrInfo) attributesChanged.get(j)).getROAttrDetailInfo().getAttributeKey())){					
						((ROAttrInfo) attributes.get(i)).setROAttrValueInfo(((ROAttrInfo) attributesChanged.get(j)).getROAttrValueInfo());
						((ROAttrInfo) attributes.get(i)).setReset(((ROAttrInfo)attributesChanged.get(j)).isReset());
						((ROAttrInfo) attributes.get(i)).setRequiresUpdate(((ROAttrInfo)attributesChanged.get(j)).isRequiresUpdate());
					}
				}
			}
	    	 
			boolean throwEvent = false;
			String updatedScreen = null;
			// The refresh event names a different screen depending on whether a partner id was
			// submitted.
			if(partnerId != null){
				updatedScreen = "B2B Capabilities";
			}
			else{
				updatedScreen = "Document Definition";
			}
			logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() attribute.size = " + attributes.size());
			// The loop runs over the session entries themselves, not over the merged list built
			// above.
			for (int idx = 0; idx < attributesChanged.size(); idx++) {
		    	String value=null; 
		    	String option=null;
		    	String guideLine=null; 
		    	String envelopeProfile=null;
		    	String faMap=null; 
		    	String businessId=null;
				
	            ROAttrInfo info = (ROAttrInfo) attributesChanged.get(idx);	           
	            // requiresUpdate is worked out again from the entry's own value and query info;
	            // the flag copied onto the merged entries above is not read here.
	            requiresUpdate = info.getROAttrValueInfo() != null && info.getROAttrValueQueryInfo() != null &&info.getROAttrValueQueryInfo().valueChangeRequiresUpdate();	            
	            boolean reset = info.isReset();	            
	            oldValueinfo = idx < attributesOld.size() ? ((ROAttrInfo) attributesOld.get(idx)).getROAttrValueInfo() : null; 
	            valueInfo = info.getROAttrValueInfo();
	            detailInfo = info.getROAttrDetailInfo();	            	            
	            String errMsg = "";
	            detailInfo.getValidationRule();	    	          
	             logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() requiresUpdate = " + requiresUpdate);
	            // A reset entry's value of the page's own level, not one it inherits, is removed
	            // whatever its modified flag, and none of the write branches run for it.
	            if (reset) {
	            	if (requiresUpdate) uiBean.removeRoutingProfileAttributeValue(clientInfo, valueInfo);	            	
	            	
	            	if (!throwEvent) throwEvent = true;
	            } else {            	
	            		            		
			            // Each id field that is set fills its own string and turns value to null,
			            // so free text is written only when no id field is set. Example:
			            // selectedOptionId 5 gives option "5" and value null. If valueInfo is
			            // null, all six stay null and nothing is written.
			            if(valueInfo != null){
							value = valueInfo.getValue();
							if(valueInfo.getSelectedOptionId() != null){
								option = valueInfo.getSelectedOptionId().toString();
								value = null;
							}
							if(valueInfo.getGuidelineMapId() != null){
								guideLine = valueInfo.getGuidelineMapId().toString();
								value = null;
							}if(valueInfo.getEnvelopeProfileId() != null){
								envelopeProfile = valueInfo.getEnvelopeProfileId().toString();
								value = null;
							}if(valueInfo.getFaMapId() != null){
								faMap = valueInfo.getFaMapId().toString();
								value = null;
							}if(valueInfo.getBusIdentifierId() != null){
								businessId = valueInfo.getBusIdentifierId().toString();
								value = null;
							}
		            		            
		            logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() value= " + value);
			            }
		            // check or reset
		            if (value != null &&
		            	value.equals("") && 
		                valueInfo != null &&
		                valueInfo.getValue() != null &&
		                !valueInfo.getValue().equals("") &&
		                !valueInfo.getValue().equals("N/A") &&
		                requiresUpdate){
		            	
		            	// As in the older method, an emptied value is removed only when it is
		            	// non-empty, not "N/A" and owned at this level; this check does not look
		            	// at the modified flag.
		            	uiBean.removeRoutingProfileAttributeValue(clientInfo, valueInfo);
		            	if (!throwEvent) throwEvent = true;
		            
		            // store modified values
		            } else if (value != null && !value.equals("") && info.getModified().equalsIgnoreCase("true")) {
		            	
                         if (requiresUpdate){
			            		// Only entries marked modified ("true", any case) are written, and
			            		// valueInfo is sent exactly as it sits in the session, with no
			            		// validation in this method.
			            		uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);			            	
				            	if (!throwEvent) throwEvent = true;			            	
		            	} else {			            		
				            	uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);				            	
				            	if (!throwEvent) throwEvent = true;
			            	}
			            
		            }        
		            
		            // option
		            if (option != null && !option.equals("") && info.getModified().equalsIgnoreCase("true")){		            	
		            	// Each field branch below sends the same valueInfo object, choosing update
		            	// or add by requiresUpdate, so an entry with several id fields set causes
		            	// one call per matching branch.
		            	if (requiresUpdate){
		            			uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
		            			logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() updated profile: " +
		            				detailInfo.getRoutingAttrId());
		    	            	if (!throwEvent) throwEvent = true;
		            		
		            	} else {
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() inserted profile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		            // guideline
		            if (guideLine != null && !guideLine.equals("") && info.getModified().equalsIgnoreCase("true")){
		            	
		            	if (requiresUpdate){			            	
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() updated guideline: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {		            		
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() inserted guideline: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         // EnvelopeProfile
		            if (envelopeProfile != null && !envelopeProfile.equals("") && info.getModified().equalsIgnoreCase("true")){
		            	
		            	if (requiresUpdate){			            	
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() updated envelopeProfile: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {		            		
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() inserted envelopeProfile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         //FAMap
		            if (faMap != null && !faMap.equals("") && info.getModified().equalsIgnoreCase("true")) {
		            	
		            	if (requiresUpdate){			            	
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() updated envelopeProfile: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {		            		
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() inserted envelopeProfile: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            }
		            
		         //BusinessId
		            if (businessId != null && !businessId.equals("") && info.getModified().equalsIgnoreCase("true")){
		            	
		            	if (requiresUpdate){			            	
			            	uiBean.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
			            	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() updated businessID: " +
			            		detailInfo.getRoutingAttrId());
			            	if (!throwEvent) throwEvent = true;
		            	} else {		            		
		            		uiBean.addRoutingProfileAttributeValue(clientInfo, valueInfo);
		    	        	logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() inserted businessId: " +
		    	        		detailInfo.getRoutingAttrId());
		    	        	if (!throwEvent) throwEvent = true;
		            	}
		            	}
		            }
	   }
			// throw screen refresh event
			if (throwEvent) {
				// The screen chosen from the partner id above is refreshed once if any add, update
				// or remove happened.
				uiBean.postEvent(clientInfo, updatedScreen);
			}
	
	        // display error array if validation errors
	        if (errors.size() > 0) {
	        	request.setAttribute("org.apache.struts.action.ERROR", errors);
	        } 
	        logger.log(this.getClass(), 4, "updateRoutingObjectAtrributesNew() returning: ");
    	} catch (Exception e) {
            // As in the older method, the failure is logged and rethrown, and writes made earlier
            // in the loop remain.
            logger.log(this.getClass(), 1, "updateRoutingObjectAtrributesNew() failed", e);
            throw e;
    	}
    }	  
    
}
