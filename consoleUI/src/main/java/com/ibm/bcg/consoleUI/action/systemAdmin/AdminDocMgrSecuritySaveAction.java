/*
 * Saves edits to the property group SystemAdminConstants.GROUP_DOCMGR_SECURITY. Posted rows arrive
 * as parallel string arrays on the form, are turned into SystemAttributeInfo objects, and the full
 * list is stored back on the form. A separate copy loses every entry equal to one in the form's
 * initial attribute list, and only the remainder is sent to SystemAdminUI.updateAdminProperties
 * before the form is set to readonly.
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

public class AdminDocMgrSecuritySaveAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " 
		+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " 
	    + "US Government Users Restricted Rights - Use, duplication or disclosure "
	    + "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public AdminDocMgrSecuritySaveAction() {
		super();
	} 

	/**
	 * Any exception is printed and rethrown as a ServletException; the "success" forward is
	 * returned only when the update completes.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
	throws IOException, ServletException {

		String forward = "success";	// Default forward

		request.getSession();


		// This cast is outside the try block, so a wrong form type raises ClassCastException, not
		// ServletException.
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form; 
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo(); 

		List backupChangedAttrList = null;

		try {
			// Start by calling the local EJB
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);

			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys());
			// Building a fresh list here, rather than reusing the one above, keeps the form's copy
			// whole when removeAll trims the local one.
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys()));
			
			
			// Only rows that no initial entry equals survive; if nothing was edited the list is
			// empty and an empty update is sent. A null initial list causes NullPointerException
			// inside the try.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
	
			// Set and call the EJB method
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_DOCMGR_SECURITY);

			// Set only after updateAdminProperties returns normally.
			systemPropertiesForm.setMode("readonly");


		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	} //-- ActionForward vcPerform(mapping, form, request, response, clientInfo)

	/**
	 * Walks the changed list and, at each index, clones the entry when it differs from the initial
	 * entry at the same index. With initial [a, b] and changed [a, c], the result holds a clone of
	 * c; a shorter initial list throws IndexOutOfBoundsException.
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		List changedAttributes = new ArrayList();
		systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();

		for(int i=0; i < changedAttributesList.size(); i++) {
			if(!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i)) ) {
				SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo)changedAttributesList.get(i);
				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		return changedAttributes;
	}

	/**
	 * Each index of attributeIds builds one SystemAttributeInfo from the same index of all five
	 * arrays. The rowTS and sysPropIds strings must parse as integers, and any shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private List getChangedAttributes(String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds, String[] resourceKeys) {
		List attributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++) {
			attributes.add(new SystemAttributeInfo(attributeIds[i], values[i], new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
		}
		return attributes;
	}
}
