/*
 * Saves edited FTP default listener properties. Values from the form are mapped into a
 * SystemPropertyInfo, and the posted parallel arrays are rebuilt into SystemAttributeInfo rows.
 * Rows equal to the form's initial attribute list are discarded, and the remainder is written for
 * the default listener group through SystemAdminUI. After the write, the form switches to
 * read-only and the request gets a saveFlag. Any exception becomes a ServletException, so no
 * forward is returned then.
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

/**
 *This Action Class save the Admin Properties attributes 
 *
 */
public class DefaultListenerPropertySaveAction extends VCBaseAction {
		
	public static final String copyright = "Licensed Materials - Property of Examplesoft "
		+ ", 5724-L68, 5724-L69. (C) Copyright Examplesoft Corp. 2008- All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Examplesoft Corp.";


	/**
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	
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
			// This list is later trimmed to changed rows; the call on the next line builds a
			// fresh, untrimmed copy for the form.
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
			//store changed attributes into form
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));
			// Filtering uses SystemAttributeInfo.equals, so a row counts as unchanged only when it
			// equals some initial entry. Example: three posted rows, two matching initial entries,
			// leave one row to update.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
			/*Store the information*/
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes,SystemAdminConstants.GROUP_FTP_DEFAULT_LISTENER_PROPERTIES);
			// Set only after updateAdminProperties returns, so a failed update leaves the edit
			// mode in place.
			systemPropertiesForm.setMode("readonly");
			request.setAttribute("saveFlag", "true");
		}catch(Exception e){
			throw new ServletException(e);
		}		
		return mapping.findForward("success");
	}
	
	//this method returns all attributes that did change
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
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
	 * Index i of every array describes the same row. Example: ids [x], values [v], rowTS ["3"],
	 * sysPropIds ["7"] and keys [k] give one attribute with row timestamp 3 and property id 7.
	 * Non-numeric rowTS or sysPropIds values throw NumberFormatException.
	 */
	private List getChangedAttributes(String[] attributeIds,String[] values,String[] rowTS,String[] sysPropIds,String[] resourceKeys){
		List attributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++)
			 attributes.add(new SystemAttributeInfo(attributeIds[i],values[i],new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
		return attributes; 
	}
}
