/*
 * Saves edited console security system properties. The submitted form's parallel arrays of ids,
 * values, row timestamps, property ids and resource keys are turned into SystemAttributeInfo
 * objects. One such list is stored on the form. A second list has every entry equal to one in the
 * form's initial attribute list removed, and the remainder goes to
 * SystemAdminUI.updateAdminProperties for the console security group. The form is then set to
 * readonly; any exception is printed and the success forward is returned either way.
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

public class AdminConsoleSecuritySaveAction extends VCBaseAction {

  public static final String copyright = "Licensed Materials - Property of IBM "
          + ", 5724-L68,5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. US "
          + "Government Users Restricted " + "Rights - Use, duplication or disclosure restricted "
          + "by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The private builder runs twice on the same arrays, giving two separate lists with equal
	 * contents, so removeAll on the first leaves the list stored on the form unchanged.
	 */
	public ActionForward vcPerform(ActionMapping mapping, 
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
						 		  ClientInfo clientInfo)
					throws 	IOException
							, ServletException {
		
		String forward = "success";
		request.getSession();
		SystemPropertiesForm systemPropertiesForm	=	(SystemPropertiesForm)	form;	
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		List backupChangedAttrList = null;
		
		try{
		
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;

			// Move details from instance of SystemPropertiesForm to instance of SystemPropertyInfo
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);

			changedAttributes = this.getChangedAttributes(systemPropertiesForm.getChangedIds(),
					                                    systemPropertiesForm.getChangedValues(),
																				systemPropertiesForm.getRowTSAttr(),
					                                    systemPropertiesForm.getSysPropIds(),
					                                    systemPropertiesForm.getResourceKeys(),
                                              systemPropertiesForm.getEnabledFlg()
					                                    );

		    systemPropertiesForm.setChangedAttributesList(
                  this.getChangedAttributes(systemPropertiesForm.getChangedIds(),
                                  systemPropertiesForm.getChangedValues(),
                                  systemPropertiesForm.getRowTSAttr(),
                                  systemPropertiesForm.getSysPropIds(),
                                  systemPropertiesForm.getResourceKeys(),
                                  systemPropertiesForm.getEnabledFlg()));


		    // removeAll depends on SystemAttributeInfo.equals, so an attribute equal to an entry
		    // in the initial list is not sent to the update.
		    changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());

			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_CONSOLE_SECURITY);
		
		    // This line is only reached when the update did not throw, so a failed save leaves the
		    // form's mode as it was.
		    systemPropertiesForm.setMode("readonly");

		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return mapping.findForward("success");
		
	}

	/**
	 * Compares the initial and changed lists position by position, so both must be in the same
	 * order and the initial list must be at least as long as the changed one, or get throws
	 * IndexOutOfBoundsException. Differing entries are added as clones rather than as the form's
	 * own objects.
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		List changedAttributes = new ArrayList();
		String [] changedValues = systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();

		//Collect copies of the attributes that differ from their initial values
		for(int i=0;i<changedAttributesList.size();i++){
			if(!(((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i)))) {
				SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo)changedAttributesList.get(i);
				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		return changedAttributes;
	}

	/**
	 * Builds one SystemAttributeInfo for each id, reading rowTS, sysPropIds and resourceKeys at
	 * the same index. Those arrays must be at least as long as attributeIds and hold integer
	 * strings, because new Integer parses them. An empty id array gives an empty list.
	 */
	private List getChangedAttributes(
		String[] attributeIds,
		String[] values,
		String[] rowTS,
		String[] sysPropIds,
		String[] resourceKeys,
		String secutityEnabled) {
			
			List attributes = new ArrayList();
			String value = "";
			for (int i = 0; i < attributeIds.length; i++) {
				// Since it is a check box, make sure that it has the right values.
				if (attributeIds[i].equals("bcg.RMIConnector.security.enabled")) {
					value = secutityEnabled;
				}else {
					// Values are read one slot behind their ids: the id at index 2 takes
					// values[1]. An id other than the security flag at index 0 would throw
					// ArrayIndexOutOfBoundsException.
					value = values[i-1];
				}
				attributes.add(new SystemAttributeInfo(attributeIds[i], value,
						         new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
				
			}
			return attributes;
		}
}
