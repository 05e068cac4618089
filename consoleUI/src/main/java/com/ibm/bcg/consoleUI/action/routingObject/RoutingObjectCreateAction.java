package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContentFilterUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
 * Struts action that creates a routing object and links it to the contexts chosen on the form. For
 * level-1 objects it also saves content filters. It then refreshes the session data used by the
 * tree display.
 */
public final class RoutingObjectCreateAction
    extends VCBaseAction
    implements RoutingObjectConstants {

	public static final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Northwind Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Northwind Systems.";

Logger logger = LoggerFactory.getLoggerInstance();
	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse,
	 *      com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
							ActionForm form,
							HttpServletRequest request,
							HttpServletResponse response,
							ClientInfo clientInfo)
			throws IOException, ServletException {
	
		// Validation errors, caught failures and success all return to this same mapping. The mode
		// set on the form decides how it displays.
		String forward = "routing-object-edit";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		HttpSession session = request.getSession();
		RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
		RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
		ContentFilterUI filterBean = new ContentFilterUI();
		RoutingObjectForm roForm = (RoutingObjectForm) form;		
		try {
			// Remove any data from session that may need to be refreshed
			session.removeAttribute("RoutingObjectContextNodes");
			session.removeAttribute("RoutingObjectGuidelines");
			session.removeAttribute("RoutingObjectFAMaps");
			session.removeAttribute("RoutingObjectEnvelopes");	
			
			RoutingObjectInfo info = new RoutingObjectInfo();
			
			// Validate that at least one context has been selected
			String newContexts = roForm.getNewContexts();

			// An empty value is the only rejection here. The literal "null" stands for "None" and
			// is handled separately below.
			if (newContexts == null || newContexts.equals("")) {
				ActionErrors errors = new ActionErrors();
				errors.add("missingContext", new ActionError("routing.object.error.missingContext"));
				this.saveErrors(request, errors);
				return mapping.findForward(forward);	
			}
					
			
			// Form values are copied into info first so the type-association check can use the new
			// object's data before it exists in the database.
			DataMapper.object2Object(roForm, info);
			
			//  If "None" was selected, skip this, no need to check...
			if (!newContexts.equals("null")){		
				// Example: "12|null|15" parses to three entries. Entries equal to "null" skip
				// validation.
				String contexts[] = VCBaseForm.parse(newContexts,"|");
								
				// Every context is validated before addRoutingObject runs. One invalid association
				// returns early, so nothing is saved.
				for (int idx = 0; idx < contexts.length; idx++) {
					Integer roRefId = null;
							
					if (!contexts[idx].equals("null")) 	// Skip the "None" in the new Contexts array							
						{	roRefId = new Integer(contexts[idx]);				
							RoutingObjectRefInfo refInfo = uiBean.findRoutingObjectRef(clientInfo, roRefId);
				
	
							// Verify that adding this RO to listed context is valid
							boolean validTypeAssociation = utility.isValidTypeAssociation(clientInfo, info, refInfo);	
	
							if(!validTypeAssociation)
								{ActionErrors errors = new ActionErrors();
								errors.add("refError", new ActionError("routing.object.error.refError"));
								this.saveErrors(request, errors);
								return mapping.findForward(forward);}
						}	
				}	
			}	
	
			info = uiBean.addRoutingObject(clientInfo, info);
					
			Integer routingObjId = info.getRoutingObjId();
		 
			// Need to reload object info as this this just the default (don't have RoutingName, etc.)
			info = uiBean.findRoutingObject(clientInfo, routingObjId);
			
			String[] filters = request.getParameterValues("contentFilters");
					
			// Save the content filters
			if(info.getRoutingObjLevel() == 1) {							
				// Both codes are parsed only for level-1 objects. A non-numeric value throws
				// NumberFormatException, which reaches the generic catch below.
				int filterTypeCd = Integer.parseInt(roForm.getFilterType());
				int filterAction = Integer.parseInt(roForm.getFilterAction());	
				List includedList = new Vector();
																
				// If filters include action, build list for passing to UI Bean, otherwise trust client as there are no filters listed...
				if(filterAction == 2){													
					// With action 2 and no filters selected, includedList stays empty but is still
					// passed to the bean.
					if( (filters != null) && (filters.length>0) )
					{
						for (int idx = 0; idx < filters.length; idx++) {	
							ContentFilterInfo filter = new ContentFilterInfo();
							filter.setContentType(filters[idx]);
							filter.setRoutingObjId(routingObjId);
							filter.setFilterType(filterTypeCd);	// filter is IN or OUT
							includedList.add(filter);	
						}		
					}			
				}else
				{	// Build a nominal list to tell UI Bean to remove all filters for this routing object
					// Replaced so the redisplayed form shows "*" as its only content filter.
					filters = new String[1];
					filters[0] = "*";
					ContentFilterInfo filter = new ContentFilterInfo();	// A "*" content type will trigger bean to remove filters
					filter.setContentType("*");
					filter.setRoutingObjId(routingObjId);
					filter.setFilterType(filterTypeCd);	// filter is IN or OUT
					includedList.add(filter);	
			
				}
				filterBean.insertFilterListAndPostEvent(clientInfo, includedList , filterTypeCd , info);										
			}	
						
			// Reset before mapping so fields that info does not set do not keep their submitted
			// values.
			roForm.reset();			//	Blank out data so that it doesn't contaminate display 
			DataMapper.object2Object(info, roForm);	//	Populate the form with data from Info	
			roForm.setContentFilters(filters);	// Populate the content filters

			// A whole value of "null" creates one reference with a null ref id. In a list, each
			// entry creates a reference, so "12|null" creates two, the second with a null id.
			if(newContexts.equals("null")) //	No context was selected, insert this object with NO context
				{	uiBean.addRoutingObjectRef(clientInfo, null, info.getRoutingObjId());
					
				}
			else	// Else, user selected at least one context for this object, enter new entries
				{	String[] contexts = VCBaseForm.parse(newContexts,"|");	
					for (int idx = 0; idx < contexts.length; idx++) 
					{	Integer roRefId = null;

						if (!contexts[idx].equals("null")) 	// Skip the "None" in the contexts array
							roRefId = new Integer(contexts[idx]);	
		
						uiBean.addRoutingObjectRef(clientInfo, roRefId, info.getRoutingObjId());	//	Create a RO Record
					}					
				}

		// Read-only mode is set only on success and in the VCBaseException handler.
		roForm.setMode("readonly");	// Set mode for correct display
		
		List rObjects = utility.getRoutingContexts(clientInfo, info.getRoutingObjId());
		
		// Both branches store the list in session, even when null or empty. Only a non-empty list
		// is put on the form.
		if (rObjects != null && rObjects.size() > 0) {
			roForm.setRoRefContexts(rObjects);
			session.setAttribute("RoutingObjectContextNodes", rObjects);
		}else
			session.setAttribute("RoutingObjectContextNodes", rObjects);
		
		
		// Reloaded so the tree includes the object just created.
		rObjects = utility.getTopLevel(clientInfo);				// Refresh Tree to get new RO	
		session.setAttribute("RoutingObjectTree", rObjects);	//	Put object in Session context	
		
		session.removeAttribute("NewContextTree");

		} catch (VCDatabaseProcException e) 
		{
			// Type 2 maps to the duplicate message, 106600 (an empty code) to the code message and
			// other types to the general one.
			if(e.getType() == 2){
				ActionErrors errors = new ActionErrors();
				errors.add("lowerLevel", new ActionError("routing.object.error.duplicate"));
				this.saveErrors(request, errors);	}
			else {
				logger.log(this.getClass(), 4, "RoutingObjectCreateAction failed: " + e.toString());
				e.printStackTrace();
				ActionErrors errors = new ActionErrors();
				errors.add("General", new ActionError(e.getType() == 106600 ? "routing.object.error.lowerLevel" : "routing.object.error.general"));
				this.saveErrors(request, errors);
			}
		}catch(VCBaseException vbe)	{		
			roForm.setMode("readonly");	// Set mode for correct display	
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 4, String.valueOf(vbe.getEvent().eventCode));
			// A null event code counts as 0 and gets the general message.
			int eventCode = 0;
			if(vbe.getEvent().getEventCode() != null)
				eventCode = vbe.getEvent().getEventCode().intValue();
			switch(eventCode)
				{	// If the event code is non-zero, load a different ErrorMessage
					case 106600:							
						errors.add("lowerLevel", new ActionError("routing.object.error.lowerLevel"));
						break;			
					default:
						errors.add("General", new ActionError("routing.object.error.general"));
				}
			this.saveErrors(request, errors);		
		}catch (Exception e) {	
			logger.log(this.getClass(), 4, "RoutingObjectCreateAction failed: " + e.toString());
			e.printStackTrace();
			ActionErrors errors = new ActionErrors();
			errors.add("General", new ActionError("routing.object.error.general"));
			this.saveErrors(request, errors);
		}	
		return mapping.findForward(forward);
	}				
}
