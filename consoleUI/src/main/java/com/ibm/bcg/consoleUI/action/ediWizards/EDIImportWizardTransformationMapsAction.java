package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.forms.EDIImportWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 	EDI Import Wizard - Step 3 action: Read Transformation Maps Page
 *  
 *  Retrieve all the Transformation Maps for the selected
 *  translator connector
 */
public class EDIImportWizardTransformationMapsAction extends VCBaseAction {

    public final String copyright = "Licensed Material - Property of IBM" + " , 5724-E75, 5724-E87. "
    + "(C) Copyright IBM Corp. 2001,2005 - " + "All Rights Reserved."
    + " US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with IBM Corp.";

    
    public EDIImportWizardTransformationMapsAction() {
        super();
    }

    /**
     * The <code>vcPerform</code> method gets called from 
     * <code>VCBaseAction.execute</code>.
     * 
     * @param	mapping		ActionMapping
     * @param	form		ActionForm
     * @param	request		HttpServletRequest
     * @param	response	HttpServletResponse
     * @param	clientInfo	ClientInfo
     * @returns				ActionForward
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
          HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
        throws IOException, ServletException {
        
    	try{
	        Logger logger = LoggerFactory.getLoggerInstance();
	        logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName());
	
	        // Read the page
	        HttpSession session = request.getSession();
	        EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm)form;
	        EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
	
	        
	        // It's possible for 2 users to try to run the EDI Import Wizard at
	        // the same time.  If this is the case, block the later user
	        // from proceeding.
	        String hubSessionId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
	        // Unlike the start step, a null hub id also counts as locked here. The step runs only
	        // when the hub lock holds exactly this session's id, and it returns before any form or
	        // session state is touched.
	        if ((hubSessionId == null) || (!hubSessionId.equals(session.getId())))
	        {
	        	logger.log(getClass(), 1, "ERROR: EIF Import Wizard: Current session id (" +
	        				session.getId() + ") does not match the current Wizard lock id (" + 
	        				hubSessionId + ")");
	        	return mapping.findForward("eifImportWizardLockedForward");
	        }
	
	        // This list is read from the session, where an earlier step must have stored it. When
	        // it is missing, no map gets selected.
	        Vector transformationMapVector = (Vector)session.getAttribute("transformationMapVector");
	
	        EDIMapInfo transformationMap = null;
	        String selectedMapId = ediImportWizardForm.getSelectedTransformationMapId();
	
	        // Find the selected transformation map
	        if ((selectedMapId != null) && (!selectedMapId.equals("")))
	        {
	            if (transformationMapVector != null)
	            {
	                // The loop does not stop at the first match, so if map ids repeat, the last
	                // matching map wins. An id not in the list leaves the map null.
	                for (int i = 0; i < transformationMapVector.size(); i++)
	                {
	                    if (((EDIMapInfo)transformationMapVector.get(i)).getMapId().equals(selectedMapId))
	                        transformationMap = (EDIMapInfo)transformationMapVector.get(i);
	                }
	            }
	        }
	        else if ((transformationMapVector != null) && (transformationMapVector.size() > 0))   // No id provided, return first in list
	        {
	            // With no id submitted, the first map becomes the selection. Its id is written
	            // back to the form so the next submit finds it by id.
	            transformationMap = (EDIMapInfo)transformationMapVector.get(0);
	            ediImportWizardForm.setSelectedTransformationMapId(transformationMap.getMapId());
	        }
	
	        // This is set even when the map is null, so a map left from an earlier request is
	        // replaced.
	        ediImportWizardForm.setSelectedTransformationMap(transformationMap);
	
	        // The package and action popups are refreshed only when a map was found. Otherwise the
	        // form keeps the lists it already held.
	        if (transformationMap != null)
	        {
	            // Get a list of available source packages for the source syntax
	            List popupSourcePackageList = ediWizardsUI.selectPackagesBySyntax(
	                clientInfo, transformationMap.getSourceSyntax());
	
	            // Get a list of available target packages for the target syntax
	            List popupTargetPackageList = ediWizardsUI.selectPackagesBySyntax(
	                clientInfo, transformationMap.getTargetSyntax());
	
	            ediImportWizardForm.setPopupSourcePackageList(popupSourcePackageList);
	            ediImportWizardForm.setPopupTargetPackageList(popupTargetPackageList);
	
	            // Set an initial source package id, if one is available
	            for (int i = 0; i < popupSourcePackageList.size(); i++)
	            {
	                EDIWizardRoutingObjectInfo sourcePackageInfo =
	                        (EDIWizardRoutingObjectInfo)popupSourcePackageList.get(i);
	                if (sourcePackageInfo.isDefaultFlag())
	                {
	                    ediImportWizardForm.setPopupSourcePackageId(
	                            sourcePackageInfo.getPackageId().toString());
	                    break;
	                }
	            }
	
	            // Set an initial target package id, if one is available
	            for (int i = 0; i < popupTargetPackageList.size(); i++)
	            {
	                EDIWizardRoutingObjectInfo targetPackageInfo =
	                        (EDIWizardRoutingObjectInfo)popupTargetPackageList.get(i);
	                if (targetPackageInfo.isDefaultFlag())
	                {
	                    ediImportWizardForm.setPopupTargetPackageId(
	                            targetPackageInfo.getPackageId().toString());
	                    break;
	                }
	            }
	
	            // Get a list of available actions for the source and target syntax
	            List popupActionList = ediWizardsUI.selectActionsBySyntax(clientInfo,
	                    transformationMap.getSourceSyntax(),
	                    transformationMap.getTargetSyntax());
	            ediImportWizardForm.setPopupActionList(popupActionList);
	
	            // Set the initial action id, if one is available
	            for (int i = 0; i < popupActionList.size(); i++)
	            {
	                EDIWizardActionInfo actionInfo = (EDIWizardActionInfo)popupActionList.get(i);
	                if (actionInfo.isDefaultFlag())
	                {
	                    ediImportWizardForm.setPopupActionId(actionInfo.getActionId().toString());
	                    break;
	                }
	            }
	        }
        }
        catch(Exception e)
        {
          // The exception is printed and passed on, so the maps page is not shown.
          e.printStackTrace();
          throw new ServletException(e);
        }

        return mapping.findForward("eifImportWizardTransformationMapsForward");
    }

}
