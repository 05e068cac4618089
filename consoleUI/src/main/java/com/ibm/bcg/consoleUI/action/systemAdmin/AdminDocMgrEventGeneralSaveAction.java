/*
 * Saves the property group named by GROUP_DOCMGR_EVENTGENERAL. vcPerform turns the submitted
 * parallel arrays into SystemAttributeInfo objects through the private overload and keeps only
 * those with no equal entry in the form's initial list. It sends the remainder to
 * SystemAdminUI.updateAdminProperties and then marks the form read-only. The complete submitted
 * list is also saved on the form as its changed-attribute list. The public overload compares the
 * form's initial and changed lists index by index, and every exception surfaces as a
 * ServletException.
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

public class AdminDocMgrEventGeneralSaveAction extends VCBaseAction {
    public static final String copyright =
        "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        String forward = "success";
        request.getSession();
        SystemPropertiesForm systemPropertiesForm =(SystemPropertiesForm) form;
		SystemPropertyInfo  systemPropertyInfo = new SystemPropertyInfo();
		List changedAttributes=null;
		List backupChangedAttrList = null;
		
        try {
            SystemAdminUI  systemAdminUI = new SystemAdminUI();
            
            changedAttributes = null;
			// copy the form values into the property info
			DataMapper.object2Object(systemPropertiesForm,systemPropertyInfo);
		
			// get the new attributes info
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
			
			// A second, independent list is built so the form keeps all submitted rows; only
			// changedAttributes is pruned by the removeAll below, and the two lists share no
			// element objects.
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(),systemPropertiesForm.getChangedValues(),systemPropertiesForm.getRowTSAttr(),systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));
			// Removes each row with an equal entry, by SystemAttributeInfo.equals, anywhere in the
			// initial list; submitting rows X and Y where only Y matches an initial entry leaves
			// just X for the update.
			changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
			systemAdminUI.updateAdminProperties(clientInfo,changedAttributes,SystemAdminConstants.GROUP_DOCMGR_EVENTGENERAL);
			// Only reached after updateAdminProperties returns normally; an exception skips this,
			// leaving the mode unchanged.
			systemPropertiesForm.setMode("readonly");
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServletException(ex);
        }

        return mapping.findForward("success");
    }
    
    /**
     * Returns clones of the changed-list entries that are not equal to the initial-list entry at
     * the same index; the lists must line up by position, and an initial list shorter than the
     * changed list makes get(i) throw IndexOutOfBoundsException.
     */
    public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm){
		List changedAttributes=new ArrayList();
		String[] changedValues = systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
		// list of SystemAttributeInfo
		for(int i=0;i<changedAttributesList.size();i++) {
			  if (!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i))){
			 	//add to changedAttributes arraylist
			  		SystemAttributeInfo changedAttributeInfo=(SystemAttributeInfo)changedAttributesList.get(i);
			  		changedAttributes.add(changedAttributeInfo.clone());
			  
			  }
		}
	return changedAttributes;
	 }
	
	 
	 //Inputs that are front end sent from the user
	 			private List getChangedAttributes (String[] attributeIds
												 	,String[] values
												 	,String[] rowTS
												 	,String[] sysPropIds
												 	,String[] resourceKeys
												 	){
	 				//resourcekey:String
					List attributes = new ArrayList();
					// Index i is used on all five arrays, so each must be at least as long as
					// attributeIds; each rowTS and sysPropIds string must be a decimal int or new
					// Integer throws NumberFormatException, and zero ids give an empty list.
					for (int i=0;i<attributeIds.length;i++){
						attributes.add(new SystemAttributeInfo(attributeIds[i],values[i],
								                              new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
						
					}
				
					return attributes;
					 }
	

}
