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
 * object under the document manager packaging group with the changed attributes
 * submitted in the form and stores them through {@link SystemAdminUI}.
 */

public class AdminDocMgrPackagingSaveAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, " +
			"5724-L69. (C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Saves the submitted rows that differ from the initial list to the GROUP_DOCMGR_PACKAGING
	 * group, then switches the form to read-only. A failure anywhere leaves the mode as submitted.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
									throws IOException, ServletException {
		String forward = "success";
		// getSession() creates an HTTP session if the request has none; the result is not used.
		request.getSession();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		List backupChangedAttrList = null;
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
			// The first list is trimmed by removeAll and sent for update. The second, built
			// separately below, stays complete on the form, so trimming one never changes the
			// other.
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),
														systemPropertiesForm.getChangedValues(),
														systemPropertiesForm.getRowTSAttr(), 
														systemPropertiesForm.getSysPropIds(),
														systemPropertiesForm.getResourceKeys());
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),
																				systemPropertiesForm.getChangedValues(),
																				systemPropertiesForm.getRowTSAttr(), 
																				systemPropertiesForm.getSysPropIds(),
																				systemPropertiesForm.getResourceKeys()));
			// Matching uses SystemAttributeInfo.equals against every initial entry, not only the
			// one at the same index. If nothing changed, the update receives an empty list.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
			// update the administration properties
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_DOCMGR_PACKAGING);
			// set the mode
			systemPropertiesForm.setMode("readonly");
		}
		catch( Exception e ) {
			// Parsing and update failures are printed and rethrown, and the form is not set to
			// read-only.
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward(forward);
	}

	/**
	 * This method loops through the old {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo} list and the changed
	 * {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo} list and uses the <code>equals</code> method to determine
	 * if the current object has been changed. If so, a copy of the object is added to the return list.
	 * 
	 * @param systemPropertiesForm a {@link SystemPropertiesForm} from which the initial and
	 * 				changed {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo} lists are retrieved
	 * @return a <code>List</code> with the changed {@link com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo}
	 * 				objects from the changed {@link SystemPropertiesForm}
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		List changedAttributes = new ArrayList();
		String[] changedValues = systemPropertiesForm.getChangedValues();
		List initialList = systemPropertiesForm.getInitialAttributesList();
		List changedList = systemPropertiesForm.getChangedAttributesList();
		// Index i of changedList is compared with index i of initialList, so the order must match
		// and initialList must be no shorter. Unequal entries are added as clone() results, not
		// the form's instances.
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
		// changedValues, rowTS, sysPropIds and resourceKeys are indexed by changedIds and must be
		// at least as long. rowTS {"12"} becomes Integer 12; a non-numeric entry throws
		// NumberFormatException.
		for (int i=0; i<changedIds.length; i++) {
			attributes.add(new SystemAttributeInfo(changedIds[i], changedValues[i], new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
		}
		return attributes;
	}	
}
