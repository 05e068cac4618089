package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Fills the maps step of the EDI connection wizard: source and target validation map lists,
 * transformation maps, actions, and the names and versions of the chosen items for the summary.
 */
public class EDIConnectionWizardMapsInitAction extends VCBaseAction {

	public final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	/**
	 * Any exception is logged and swallowed, and the same forward is always returned, so a failure
	 * part way leaves the form holding only the steps completed before it.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	    throws IOException, ServletException {

		try {

			// Standard "preamble", before each method
			Logger logger;
			//add to logger 
			logger = LoggerFactory.getLoggerInstance();
			logger
				.log(
					getClass(),
						4,
					"vcPerform() begin...."
						+ getClass().getName());
			// Creates an HTTP session if none exists; the returned session is not kept.
			request.getSession();


			// get the ediConnectionWizardForm

			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;

			// get helper beans
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			MapsUI mapsUI = new MapsUI();			

			// get validation map list based on source doc type id-------------
			List sourceMapList = null; 
			// An empty or non-numeric selected doc type id throws NumberFormatException here,
			// which skips every later step.
			sourceMapList = mapsUI.getMapsMgmt().findMaps(clientInfo, new Integer(ediConnectionWizardForm.getSelectedSourceDocTypeId()));
			// mapConvert never returns null, so a null search result still gives the form an empty
			// list.
			ediConnectionWizardForm.setSourceValidationMapList(mapConvert(sourceMapList));
			
			// get validation map list based on target doc type id--------------
			List targetMapList = null; 
			targetMapList = mapsUI.getMapsMgmt().findMaps(clientInfo, new Integer(ediConnectionWizardForm.getSelectedTargetDocTypeId()));			
			ediConnectionWizardForm.setTargetValidationMapList(mapConvert(targetMapList));

			// get transformation map list -------------
			Integer sourceId = new Integer(ediConnectionWizardForm.getSelectedSourceDocTypeId());
			Integer targetId = new Integer(ediConnectionWizardForm.getSelectedTargetDocTypeId());

			// Must be set before the default search below, which reads this list back from the
			// form.
			ediConnectionWizardForm.setTransformationMapList(ediWizardsUI.selectTransformationMapsByDocTypeId(clientInfo, sourceId, targetId));
						
			// get default map
			// if no map is selected, pick default from TransMap List.
			if (ediConnectionWizardForm.getSelectedTransformationMap().equals("")) 
			{
				// trans map is unassigned, so find default
				for(int i=0; i<ediConnectionWizardForm.getTransformationMapList().size(); i++) 
				{
					EDIMapInfo map = (EDIMapInfo) (ediConnectionWizardForm.getTransformationMapList()).get(i);
					
					// The first map flagged default wins and the loop stops there. With no default
					// the selection stays empty. A map already selected is never replaced.
					if(map.isDefault()) {
						ediConnectionWizardForm.setSelectedTransformationMap( map.getMapId() ); 					
						break;
					}		
				}			
			}	
			
			// get the source syntax and target syntax to get the action list
			int sourceSyntax = Integer.parseInt(EDIWizardsUIConstants.EDI_SYNTAX);
			// Source syntax is always 1. Only the target syntax comes from the form, and a
			// non-numeric id throws, leaving the action list and summary fields unset.
			int targetSyntax = Integer.parseInt(ediConnectionWizardForm.getSelectedTargetSyntaxId());
			
			ediConnectionWizardForm.setActionList(ediWizardsUI.selectActionsBySyntax(clientInfo, sourceSyntax, targetSyntax));

			// get default action
			if (ediConnectionWizardForm.getSelectedAction().equals("")) 
			{
				// action is unassigned, so find default
				for(int i=0; i<ediConnectionWizardForm.getActionList().size(); i++) 
				{
					EDIWizardActionInfo ac = (EDIWizardActionInfo) (ediConnectionWizardForm.getActionList()).get(i);
					
					// Same first-default rule as for maps; the action id is stored in its string
					// form.
					if(ac.isDefaultFlag()) {
						ediConnectionWizardForm.setSelectedAction( ac.getActionId().toString() ); 					
						break;
					}		
				}			
			}

			// need to find the name and version of all selected items for summary review
			// by looking through the lists and matching the ids, grab name and version and
			// set it in the form variables.
			EDIWizardRoutingObjectInfo roInfo = null;
			// protocols first
			for (int i = 0; i < ediConnectionWizardForm.getSourceProtocolList().size(); i++) {
				// Each loop matches the selected id against its list to copy name and version for
				// the summary. With no match the earlier values stay. The selected id is parsed on
				// every pass, so a non-numeric id throws only when the list is non-empty.
				roInfo = (EDIWizardRoutingObjectInfo) ediConnectionWizardForm.getSourceProtocolList().get(i);
				if (roInfo.getProtocolId().intValue() == (Integer.parseInt(ediConnectionWizardForm.getSelectedSourceProtocolId()))) {
					ediConnectionWizardForm.setSelectedSourceProtocolName(roInfo.getProtocolName());
					ediConnectionWizardForm.setSelectedSourceProtocolVersion(roInfo.getProtocolVersion());
					break;
				}
			}
			for (int i = 0; i < ediConnectionWizardForm.getTargetProtocolList().size(); i++) {
				roInfo = (EDIWizardRoutingObjectInfo) ediConnectionWizardForm.getTargetProtocolList().get(i);
				if (roInfo.getProtocolId().intValue() == (Integer.parseInt(ediConnectionWizardForm.getSelectedTargetProtocolId()))) {
					ediConnectionWizardForm.setSelectedTargetProtocolName(roInfo.getProtocolName());
					ediConnectionWizardForm.setSelectedTargetProtocolVersion(roInfo.getProtocolVersion());
					break;
				}
			}
			// now docTypes
			for (int i = 0; i < ediConnectionWizardForm.getSourceDocTypeList().size(); i++) {
				roInfo = (EDIWizardRoutingObjectInfo) ediConnectionWizardForm.getSourceDocTypeList().get(i);
				if (roInfo.getDocTypeId().intValue() == (Integer.parseInt(ediConnectionWizardForm.getSelectedSourceDocTypeId()))) {
					ediConnectionWizardForm.setSelectedSourceDocTypeName(roInfo.getDocTypeName());
					ediConnectionWizardForm.setSelectedSourceDocTypeVersion(roInfo.getDocTypeVersion());
					break;
				}
			}
			for (int i = 0; i < ediConnectionWizardForm.getTargetDocTypeList().size(); i++) {
				roInfo = (EDIWizardRoutingObjectInfo) ediConnectionWizardForm.getTargetDocTypeList().get(i);
				if (roInfo.getDocTypeId().intValue() == (Integer.parseInt(ediConnectionWizardForm.getSelectedTargetDocTypeId()))) {
					ediConnectionWizardForm.setSelectedTargetDocTypeName(roInfo.getDocTypeName());
					ediConnectionWizardForm.setSelectedTargetDocTypeVersion(roInfo.getDocTypeVersion());
					break;
				}
			}


		} catch (Exception e) {
			// Logged at level 1, then execution falls through to the normal forward.
			logger.log(getClass(),1,"ERROR in" + getClass().getName() + ": " + e );
			e.printStackTrace();
		}
    
		// success
		String goTo = "ediConnectionWizardMapsActionForward";
		return mapping.findForward(goTo);
  }

	/**
	 * convert the map info from a structure in the maps bean, to a structure
	 * more pertinent to the EDI connection wizard
	 */
	private List mapConvert(List mapList){
		List list = new Vector();
		EDIMapInfo ediMapInfo;
		MapInfo item;
		// A null input yields an empty list, never null.
		if(mapList!=null){
	   		for(int i=0; i<mapList.size();i++){
				ediMapInfo = new EDIMapInfo();
				item = (MapInfo)mapList.get(i);
	    		ediMapInfo.setMapName(item.getName());
				ediMapInfo.setMapDescription(item.getDescription());
				ediMapInfo.setMapPipName(item.getPipName());
				// The id is kept as a string, e.g. 42 becomes "42", to match the string selection
				// compared in the form.
				ediMapInfo.setMapId(item.getId() + "");
	    		list.add(ediMapInfo);
	   		}
		}
		return list;
	}
}
