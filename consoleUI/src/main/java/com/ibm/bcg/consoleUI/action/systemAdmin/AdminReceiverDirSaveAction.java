/*
 * Saves edits to the property group named by SystemAdminConstants.GROUP_RECEIVER_DIR_EVENT_NAME.
 * The posted string arrays are turned into a list of SystemAttributeInfo that is kept on the form.
 * A second list of the same rows loses each entry equal to one in the form's initial attribute
 * list, and is handed to SystemAdminUI.updateAdminProperties, after which the form is marked
 * readonly.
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

public class AdminReceiverDirSaveAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " 
		+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " 
	    + "US Government Users Restricted Rights - Use, duplication or disclosure "
	    + "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public AdminReceiverDirSaveAction() {
		super();
	} //-- AdminReceiverDirSaveAction()

	/**
	 * Exceptions are printed and rethrown as a ServletException; "success" is returned only after a save.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
	throws IOException, ServletException {

		String forward = "success";

		request.getSession();


		// Being outside the try, a failed cast propagates as ClassCastException.
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form; 
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo(); 

		List backupChangedAttrList = null;

		try {
			// Start by calling the local EJB
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);

			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys());
			// Separate from the list built above, so trimming that list below leaves the form's
			// list with all posted rows.
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(), systemPropertiesForm.getResourceKeys()));


			// With five posted rows of which four equal initial entries, one row is saved. A null
			// initial list throws NullPointerException, which the catch wraps.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());

			// Set and call the EJB method
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_RECEIVER_DIR_EVENT_NAME);

			// Not reached when the update throws, so the form keeps its earlier mode on failure.
			systemPropertiesForm.setMode("readonly");


		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	} //-- ActionForward vcPerform(mapping, form, request, response, clientInfo)

	/**
	 * Returns clones of changed entries that differ from the initial entry at the same index, in
	 * list order. The initial list must hold at least as many entries as the changed list, or get
	 * throws IndexOutOfBoundsException.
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
	 * The five arrays are read in step by index, with attributeIds setting the length. "12" in
	 * rowTS becomes Integer 12, a non-numeric string throws NumberFormatException, and an empty
	 * attributeIds yields an empty list.
	 */
	private List getChangedAttributes(String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds, String[] resourceKeys) {
		List attributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++) {
			attributes.add(new SystemAttributeInfo(attributeIds[i], values[i], new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
		}
		return attributes;
	}
}
