/*
 * Saves the FTP connection property group from a submitted SystemPropertiesForm. The form's
 * parallel string arrays are zipped into SystemAttributeInfo entries. Entries equal to ones in the
 * form's initial list are dropped, and only the rest go to SystemAdminUI.updateAdminProperties. A
 * full, unpruned copy is stored on the form as its changed list, which the public index-by-index
 * comparison method reads alongside the initial list.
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
 * Saves the modified system property group.
 */
public class FTPConnectionPropertySaveAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008- "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ " disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

	/**
	 * Saves the FTP connection property group. Only attributes that differ from the initially
	 * loaded list are sent. On success the form switches to read-only and forwards to
	 * "success"; a failure is passed on as a ServletException.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {

		String forward = "success";
		// With no argument, getSession() creates a session when the request has none; the returned
		// session is not kept.
		request.getSession();

		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm) actionForm;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();

		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;

			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);

			// Two separate lists are built from the same arrays because removeAll below mutates
			// this one, while the form keeps its own full copy.
			changedAttributes = getChangedAttributes(systemPropertiesForm
					.getChangedIds(),

			systemPropertiesForm.getChangedValues(), systemPropertiesForm
					.getRowTSAttr(), systemPropertiesForm.getSysPropIds(),
					systemPropertiesForm.getResourceKeys());

			systemPropertiesForm
					.setChangedAttributesList(getChangedAttributes(
							systemPropertiesForm.getChangedIds(),

							systemPropertiesForm.getChangedValues(),
							systemPropertiesForm.getRowTSAttr(),
							systemPropertiesForm.getSysPropIds(),
							systemPropertiesForm.getResourceKeys()));

			// Removes every entry equal, by SystemAttributeInfo.equals, to any initial entry.
			// Example: submitted A, B, C where A and C match initial entries leaves only B to
			// send; if nothing differs, an empty list is sent.
			changedAttributes.removeAll(systemPropertiesForm
					.getInitialAttributesList());

			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes,
					SystemAdminConstants.GROUP_FTP_CONNECTION_PROPERTIES);

			systemPropertiesForm.setMode("readonly");
			request.setAttribute("saveFlag", "true");
		} catch (Exception ex) {
			// Any failure skips the read-only switch and saveFlag and reaches the container as a
			// ServletException. This includes a NumberFormatException from a non-numeric timestamp
			// or id.
			throw new ServletException(ex);
		}

		return mapping.findForward(forward);
	}
	
	/**
	 * Compares the initial and changed lists position by position and returns clones of the
	 * changed entries that differ. The initial list must be at least as long as the changed one,
	 * or get(i) throws. Example: initial [x, y] and changed [x, z] give [clone of z].
	 */
	public List getChangedAttributes(
			SystemPropertiesForm systemPropertiesForm) {
		List changedAttributes = new ArrayList();
		systemPropertiesForm.getChangedValues();

		List attributeList1 = systemPropertiesForm.getInitialAttributesList();
		List attributeList2 = systemPropertiesForm
				.getChangedAttributesList();

		for (int i = 0; i < attributeList2.size(); i++) {
			if (((SystemAttributeInfo) attributeList1.get(i))
					.equals((SystemAttributeInfo) attributeList2.get(i))) {
			} else {
				SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo) attributeList2
						.get(i);
				changedAttributes.add(changedAttributeInfo.clone());

			}
		}

		return changedAttributes;
	}

	/**
	 * Zips the arrays by index, so each array needs at least attributeIds.length elements. rowTS
	 * and sysPropIds go through new Integer: "12" becomes 12, and "" throws NumberFormatException.
	 * An empty attributeIds gives an empty list.
	 */
	private List getChangedAttributes(
			String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds, String[] resourceKeys) {
		List attributes = new ArrayList();
		for (int i = 0; i < attributeIds.length; i++) {
			attributes.add(new SystemAttributeInfo(attributeIds[i], values[i],
					new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
		}
		return attributes;
	}	
}
