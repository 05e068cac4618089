/*
 * Saves edited FTP client-authentication listener properties from the posted form. The form's
 * parallel arrays of changed ids, values, row timestamps, property ids and resource keys become
 * SystemAttributeInfo objects. Entries equal to the form's initial attributes are removed, and the
 * rest go to SystemAdminUI for this property group. The unfiltered list is also stored back on the
 * form, and any failure is rethrown as a ServletException.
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

public class ClientAuthListenerPropertySaveAction extends VCBaseAction
{
	public static final String copyright = "Licensed Materials - Property of Examplesoft "
			+ ", 5724-L68, 5724-L69. (C) Copyright Examplesoft Corp. 2008- All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException,ServletException{
		
		String forward = "success";
		request.getSession();
		
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		
		try{
			
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;

			//Populate the bean with the values from the form		
			DataMapper.object2Object(systemPropertiesForm,systemPropertyInfo);
			// Two separate lists are built from the same arrays, this one and the one on the next
			// line. Only this first list is filtered, so the list stored on the form keeps every
			// posted row.
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
			//store changed attributes into form
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));
			// removeAll drops each posted attribute that equals any entry of the initial list
			// under SystemAttributeInfo.equals. Only rows that differ are sent to the update.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
			/*Store the information*/
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes,SystemAdminConstants.GROUP_FTP_CLIENTAUTH_LISTENER_PROPERTIES);
			// Read-only mode and saveFlag are set only after the update returns. An exception
			// skips both and is passed on.
			systemPropertiesForm.setMode("readonly");
			request.setAttribute("saveFlag", "true");
		}catch(Exception e){
			throw new ServletException(e);
		}		
		return mapping.findForward("success");
	}
	
	//this method returns all attributes that did change
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		// Compares the form's two stored lists index by index, so the initial list must be at
		// least as long as the changed list and in the same order. Each entry that differs is
		// added as a clone. Example: initial [a, b, c] and changed [a, b2, c] give [clone of b2].
		List changedAttributes = new ArrayList();

		String[] newValues = systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
	
		for(int i=0;i<changedAttributesList.size();i++) {
			if(!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i))) {
				//attribute was changed
				SystemAttributeInfo changedAttributeInfo= (SystemAttributeInfo)changedAttributesList.get(i);

				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		return changedAttributes;
	}
	
	
	/**
	 * Builds one attribute for each entry of attributeIds and reads the other arrays at the same
	 * index, so each must be at least as long. rowTS and sysPropIds entries must parse as
	 * integers, or a NumberFormatException ends the save. An empty attributeIds gives an empty
	 * list.
	 */
	private List getChangedAttributes(String[] attributeIds,String[] values,String[] rowTS,String[] sysPropIds,String[] resourceKeys){
		List attributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++)
			 attributes.add(new SystemAttributeInfo(attributeIds[i],values[i],new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
		return attributes; 
	}
}
