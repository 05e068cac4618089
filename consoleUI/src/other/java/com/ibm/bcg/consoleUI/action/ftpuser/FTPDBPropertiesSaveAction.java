/*
 * Saves edited FTP database properties. The page posts parallel arrays of changed ids, values, row
 * timestamps, property ids and resource keys. These are rebuilt into attribute objects, passed to
 * the admin bean for the FTP database group, and also kept on the form. On success sucessFlag is 0
 * and the form returns to readonly; on any error it is logged, sucessFlag is -1 and the form stays
 * readwrite so the edits can be retried.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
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
 * This is the action class, that processes the request for FTP DB Properties save action.
 */

public final class FTPDBPropertiesSaveAction extends VCBaseAction implements ActionConstants{

  public static final String copyright =
	    "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008- All Rights Reserved. US Government Users " +
	    "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
								  ClientInfo clientInfo)
	throws IOException, ServletException {
					
		request.getSession();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();

		try{
		    SystemAdminUI systemAdminUI = new SystemAdminUI();
			
			//Need to set changes made.
			List changedAttributes = null;			
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
			// The list sent to the update and the one stored on the form are built by separate
			// calls from the same arrays, so they hold distinct objects with equal contents.
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_FTP_DB_PROPERTIES);			
			request.setAttribute("sucessFlag", new Integer(0));
			systemPropertiesForm.setMode("readonly");			
		}
		catch(Exception exp) {
			logger.log(this.getClass(), 4, exp);
			systemPropertiesForm.setMode("readwrite");
			request.setAttribute("sucessFlag", new Integer(-1));

		}
		return mapping.findForward("success");

		
	}
	
	/**
	 * Compares the form's initial and changed attribute lists position by position and returns
	 * clones of the changed entries that differ. The lists must line up index for index, and the
	 * initial list must be at least as long or get(i) throws. An empty changed list returns an
	 * empty result.
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
				
		List changedAttributes = new ArrayList();
		
		systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
		
		for(int i=0;i<changedAttributesList.size();i++){
			
			if(!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i)))
			{
				SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo) changedAttributesList.get(i);
				changedAttributes.add(changedAttributeInfo.clone());
			}						
		}
		return changedAttributes;
			
	}
	
	/**
	 * Builds one attribute per changed id, reading the other arrays at the same index, so each
	 * must be at least as long as attributeIds; no ids gives an empty list. For example ids {"a"},
	 * values {"x"}, rowTS {"3"} and sysPropIds {"12"} give one attribute with timestamp 3 and
	 * property id 12. A non-integer timestamp or property id throws NumberFormatException, which
	 * the caller treats as a failed save.
	 */
	private List getChangedAttributes(String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds, String[] resourceKeys){
		List changedAttributes = new ArrayList();
		for(int i=0;i<attributeIds.length;i++){
			changedAttributes.add(new SystemAttributeInfo(attributeIds[i],values[i],new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
		}
		return changedAttributes;
	}
	
}
