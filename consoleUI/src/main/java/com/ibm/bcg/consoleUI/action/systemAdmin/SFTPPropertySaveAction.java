/*
 * Saves edited SFTP group properties. Attribute records are rebuilt from five parallel arrays
 * posted on the SystemPropertiesForm. Records equal to the form's initial attribute list are
 * dropped, and the rest go to SystemAdminUI.updateAdminProperties for the SFTP group. After a
 * successful update, the form returns to read-only and the request gets a "saveFlag" attribute. A
 * public one-argument getChangedAttributes compares the initial and changed lists on the form by
 * position. vcPerform calls only the private array-based overload.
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

/***************************************************************************************
 * The main purpose of this file is to save system administration properties
 * of SFTP group
 ****************************************************************************************/
 
public class SFTPPropertySaveAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2010- "
			+ "All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";
 
	/**
	 * @see VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
			String forward = "success";			
			request.getSession();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			SystemPropertyInfo systemPropertyInfo=new SystemPropertyInfo();
			try{
				SystemAdminUI systemAdminUI=new SystemAdminUI();
				List changedAttributes=null;				
				DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
				// Each of the values, rowTS, sysPropIds and resourceKeys arrays needs at least as
				// many entries as changedIds. A shorter array throws an index exception, which
				// reaches the caller as a ServletException.
				changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
				// A second call builds a separate list for the form, so the removeAll below trims
				// only the local list and the form keeps every posted row.
				systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));		
				// Drops each posted record that SystemAttributeInfo.equals finds in the initial
				// list. For example, if three rows are posted and only one value was edited, a
				// single record is sent to the update.
				changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
				systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_SFTP_PROPERTIES);
				// Reached only when the update returns without throwing. Any exception above skips
				// the mode change and saveFlag and is rethrown to the caller.
				systemPropertiesForm.setMode("readonly");
				// The page receives the string "true"; the flag is never set when the update
				// throws.
				request.setAttribute("saveFlag", "true");
			}
			catch(Exception e){
				throw new ServletException(e);
			}
		return mapping.findForward("success");
	}

	/**
	 * Compares the initial and changed lists index by index and adds a clone of each changed entry
	 * that differs. The initial list needs at least as many entries as the changed list. For
	 * example, initial [a, b, c] and changed [a, b2, c] give [clone of b2].
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
	        List changedAttributes = new ArrayList();
	        systemPropertiesForm.getChangedValues();
	        List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
	        List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
	        for (int i = 0; i < changedAttributesList.size(); i++) {
	            if(!((SystemAttributeInfo)initialAttributesList.get(i)).equals(((SystemAttributeInfo)changedAttributesList.get(i)))){
	            	SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo) changedAttributesList.get(i);
	            	changedAttributes.add(changedAttributeInfo.clone());
	            }
	        }
	        return(changedAttributes);
		}
	/**
	 * Builds one SystemAttributeInfo for each entry of attributeIds, reading the other arrays at
	 * the same index. Row timestamps and property ids are parsed as integers, so a non-numeric
	 * entry throws NumberFormatException. An empty attributeIds array yields an empty list.
	 */
	private List getChangedAttributes(String[] attributeIds,String[] values, String[] rowTS, String[] sysPropIds,String[] resourceKeys){
		List attributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++){
			attributes.add(new SystemAttributeInfo(attributeIds[i],values[i],new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
			}
		return attributes;
		}

}
