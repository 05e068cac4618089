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
 * Updates the {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo}
 * object under the process admin RM group with the changed attributes
 * submitted in the form and stores them through {@link SystemAdminUI}.
 */

public class AdminDocMgrRmSaveAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, " +
			"5724-L69. (C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Stores changed rows in the GROUP_PROCESSADMIN_RM group, the same group the matching view
	 * action reads. The form becomes read-only only after the update returns.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
									throws IOException, ServletException {
		String forward = "success";
		// getSession() creates an HTTP session if none exists; the session itself is not used.
		request.getSession();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		List backupChangedAttrList = null;
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			// The copied SystemPropertyInfo is not passed on; only the attribute lists below reach
			// the update.
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
			// build an SystemAttribute list out of the various form parameters.
			// keep the submitted list on the form
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),
																				systemPropertiesForm.getChangedValues(),
																				systemPropertiesForm.getRowTSAttr(), 
																				systemPropertiesForm.getSysPropIds(),
																				systemPropertiesForm.getResourceKeys()));
			// remove the unchanged values
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),
					systemPropertiesForm.getChangedValues(),
					systemPropertiesForm.getRowTSAttr(), 
					systemPropertiesForm.getSysPropIds(),
					systemPropertiesForm.getResourceKeys());
			// This list was built separately from the one stored on the form, so removeAll leaves
			// the form's complete list intact. Rows equal to any initial entry are dropped, and
			// all-equal input sends an empty list.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
			// update the administration properties
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_PROCESSADMIN_RM);
			// set the mode
			systemPropertiesForm.setMode("readonly");			
		}
		catch( Exception e ) {
			// Bad numbers or a failed update are printed here and passed on, so the success page
			// is not shown, and the mode is not switched to read-only.
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}

	/**
	 * This method loops through the old {@link SystemAttributeInfo} list and the changed
	 * {@link SystemAttributeInfo} list and uses the <code>equals</code> method to determine
	 * if the current object has been changed. If so, a copy of the object is added to the return list.
	 * 
	 * @param systemPropertiesForm a {@link SystemPropertiesForm} from which the initial and
	 * 				changed {@link SystemAttributeInfo} lists are retrieved
	 * @return a <code>List</code> with the changed {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo}
	 * 				objects from the changed {@link SystemPropertiesForm}
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		List changedAttributes = new ArrayList();
		String[] changedValues = systemPropertiesForm.getChangedValues();
		List initialList = systemPropertiesForm.getInitialAttributesList();
		List changedList = systemPropertiesForm.getChangedAttributesList();
		// Pairs entries by position, so initialList must list the same attributes in the same
		// order and be at least as long. Each differing entry is added as its clone().
		for (int i=0; i<changedList.size(); i++) {
			if (!((SystemAttributeInfo)initialList.get(i)).equals((SystemAttributeInfo)changedList.get(i))) {
				SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo)changedList.get(i);
				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		
		return changedAttributes;
	}
	
	/**
	 * Creates a <code>List</code> with <code>SystemAttributeInfo</code> objects based
	 * on the passed parameters.
	 * 
	 * @param changedIds an <code>Array</code> with ids to build the <code>SystemAttributeInfo</code> objects
	 * @param changedValues	an <code>Array</code> with values to build the <code>SystemAttributeInfo</code> objects
	 * @param rowTS an <code>Array</code> with timestamps to build the <code>SystemAttributeInfo</code> objects
	 * @param sysPropIds an <code>Array</code> with system property ids to build the <code>SystemAttributeInfo</code> objects
	 * @param resourceKeys an <code>Array</code> with a  resource keys to build the <code>SystemAttributeInfo</code> objects
	 * @return a <code>List</code> with <code>SystemAttributeInfo</code> objects
	 */
	private List getChangedAttributes(String[] changedIds, String[] changedValues, String[] rowTS, String[] sysPropIds, String[] resourceKeys) {
		List attributes = new ArrayList();
		// Every array is indexed up to changedIds.length and must be no shorter. rowTS and
		// sysPropIds need decimal integers, e.g. sysPropIds {"40"} gives 40; anything else throws
		// NumberFormatException. An empty changedIds gives an empty list.
		for (int i=0; i<changedIds.length; i++) {
			attributes.add(new SystemAttributeInfo(changedIds[i], changedValues[i], new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
		}
		return attributes;
	}
}
