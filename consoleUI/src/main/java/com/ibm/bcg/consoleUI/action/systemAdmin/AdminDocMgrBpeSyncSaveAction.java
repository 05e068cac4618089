/*
 * Saves edited BPE sync settings. vcPerform builds SystemAttributeInfo entries from the form's
 * parallel submitted arrays and removes those equal to an entry in the form's initial list. It
 * sends the remainder to SystemAdminUI.updateAdminProperties with the BPE_SYNC_EVENT constant.
 * Success switches the form to read-only and returns "success"; any exception is printed and
 * rethrown as a ServletException. The public getChangedAttributes(form) compares the form's stored
 * initial and changed lists position by position and returns clones of the differing entries.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminDocMgrBpeSyncSaveAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM " +
	", 5724-L68,5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) 
	throws IOException, ServletException {

		String forward = "success";
		request.getSession();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		List backupChangedAttrList = null;
		try{
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
			
		   //Set the changedAttributes List in systemPropertiesForm
		   changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),
																systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys());
		   // This list is built by a separate call, so trimming the local list with removeAll
		   // leaves the form holding every submitted row.
		   systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),
											    					systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys()));
		   //Remove all unchanged attributes from changedAttributes
		   changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList()); 
		   // Receives only the rows that survived removeAll; for example, four submitted rows with
		   // two edited values give two entries.
		   systemAdminUI.updateAdminProperties(clientInfo, changedAttributes,SystemAdminConstants.BPE_SYNC_EVENT);
		   // Runs only if the update did not throw, so a failed save leaves the form in its
		   // current mode.
		   systemPropertiesForm.setMode("readonly");

		}catch (Exception e) {
            // Also catches a NumberFormatException from non-numeric timestamps or property ids and
            // an index error from arrays of unequal length, and rethrows them wrapped.
            e.printStackTrace();
            throw new ServletException(e);
        }
		// Only a completed save reaches the success forward; a failure is rethrown above.
		return mapping.findForward("success");

	}
	
	//Get the changed Attribute's info into SystemAttributeInfo and store them in List
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm){
		List changedAttributes = new ArrayList();
		String changedValues[] = systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
		SystemAttributeInfo changedAttributeInfo = null;
		// Compares by index rather than by id; the initial list needs at least as many entries as
		// the changed list.
		for(int i = 0; i<changedAttributesList.size();i++){
			if(!(((SystemAttributeInfo)initialAttributesList.get(i))).equals(((SystemAttributeInfo)changedAttributesList.get(i)))){
				changedAttributeInfo = (SystemAttributeInfo)changedAttributesList.get(i);
				// The result holds clones, not the form's own entries.
				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		return changedAttributes;
	}
	//Get the changed Attribute's info into SystemAttributeInfo and store them in List
	private List getChangedAttributes(String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds,  String[] resourceKeys) {
		List attributes = new ArrayList();
		// The five arrays are read in parallel at index i, so every array needs at least
		// attributeIds.length elements; no ids means an empty list.
		for (int i = 0; i < attributeIds.length; i++) {
			// For example, rowTS "7" and sysPropIds "40" become Integer 7 and 40; non-numeric text
			// throws NumberFormatException.
			attributes.add(new SystemAttributeInfo(attributeIds[i], values[i],new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
				
		}
		return attributes;
	}

}
