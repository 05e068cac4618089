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
 * Saves the SystemAdminConstants.GROUP_DOCMGRALERT property group from a submitted
 * SystemPropertiesForm. Only attributes that differ from the initially loaded ones are sent.
 */
public class AdminDocMgrAlertSaveAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Materials - Property of IBM , 5724-L68,5724-L69. "
            + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp.";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an <code>ActionForward</code> instance describing where and how control
     * should be forwarded.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean (or null) for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @param clientInfo
     *            Client ClientInfo object.
     * 
     * @exception IOException
     *                if an input/output error occurs
     */
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        // Forward reference to the path that this method returns
        String forward = "success";
        // getSession() creates an HTTP session when none exists yet. Its return value is not
        // needed here.
        request.getSession();

        // cast the input form so we can get to the data
        SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm) form;

        // setup an object to contain the data we retrieve
        SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
        List backupChangedAttrList = null;

        // Any exception below is printed and rethrown as a ServletException, and the form keeps
        // its current mode. A form of another type fails at the cast above, outside this try,
        // and propagates.
        try {

            SystemAdminUI systemAdminUI = new SystemAdminUI();

            // get the list of updated attributes
            List changedAttributes = null;
            //Convert the Form Object to SystemPropertyInfo  
            DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
            
            // Two separate lists are built from the same arrays. Removing the unchanged entries
            // from this one therefore leaves the full list stored on the form intact. removeAll
            // drops every entry equal, by SystemAttributeInfo.equals, to one in the initial list.
            changedAttributes =    
                getChangedAttributes(
                    systemPropertiesForm.getChangedIds(), 
                    systemPropertiesForm.getChangedValues(), 
                    systemPropertiesForm.getRowTSAttr(), 
                    systemPropertiesForm.getSysPropIds(), 
                    systemPropertiesForm.getResourceKeys());

            // keep a separate copy of all submitted attributes on the form
            systemPropertiesForm.setChangedAttributesList(
                getChangedAttributes(
                    systemPropertiesForm.getChangedIds(), 
                    systemPropertiesForm.getChangedValues(), 
                    systemPropertiesForm.getRowTSAttr(), 
                    systemPropertiesForm.getSysPropIds(), 
                    systemPropertiesForm.getResourceKeys()));

            // keep only the attributes that differ from the initial values
            changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());    
            // call to store the data in the bean to the database
            systemAdminUI.updateAdminProperties(
                clientInfo,
                changedAttributes,
                SystemAdminConstants.GROUP_DOCMGRALERT);

            // Only reached when the update returns without throwing.
            systemPropertiesForm.setMode("readonly");
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
        // Only reached when the save succeeded.
        return mapping.findForward(forward);
    }
    
    /**
     * Compares changedAttributesList with initialAttributesList position by position and returns
     * the differing entries in their original order. The initial list must hold at least as many
     * entries as the changed list, or get(i) throws IndexOutOfBoundsException. A null list throws
     * NullPointerException, and an empty changed list gives an empty result.
     */
    public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm){
        
        //Temporary list which holds the changed values.
        //Data is copied to this list from changedAttributesList 
        //by comparing values with the initial attributes list.   
        List changedAttributes = new ArrayList();
        String[] changedValues = systemPropertiesForm.getChangedValues();
        
        List initialAttributesList = systemPropertiesForm.getInitialAttributesList();

        List changedAttributesList = systemPropertiesForm.getChangedAttributesList() ;  
        
        boolean isEqual = false;            
        //Compare each attribute with its peer in the initial list.
        //	If corresponding attributes are not equal, add a copy of the attribute
        //	from changedAttributesList to changedAttributes.
        for(int i=0; i < changedAttributesList.size();i++){
            // Pairing is by index only, so both lists must keep the same attribute order.
            SystemAttributeInfo initialAttrbInfo = (SystemAttributeInfo)initialAttributesList.get(i);                
            isEqual = false;
            isEqual = initialAttrbInfo.equals((SystemAttributeInfo)changedAttributesList.get(i));
            if(!isEqual){
                SystemAttributeInfo backupAttrbInfo = (SystemAttributeInfo) changedAttributesList.get(i);
                // The result holds what clone() returns, not the form's own entries.
                Object cloneAttrbInfo = backupAttrbInfo.clone();
                changedAttributes.add(cloneAttrbInfo);
            }                
        }  
       return changedAttributes;
    }    
    
//  make a List of SystemAttributeInfo objects that contain the values that were changed.
    private List getChangedAttributes(
        String[] attributeIds,        
        String[] values,
        String[] rowTS,
        String[] sysPropIds, 
        String[] resourceKeys)
        
        {
        List attributes = new ArrayList();

        // The five arrays are read in parallel by index, so each must be at least as long as
        // attributeIds. Entries of rowTS and sysPropIds must parse as int, or new Integer throws
        // NumberFormatException. For example, rowTS {"3","x"} fails on the second entry. An empty
        // attributeIds gives an empty list, and a null array throws NullPointerException.
        for (int i = 0; i < attributeIds.length; i++) 
        {
            attributes.add(
                new SystemAttributeInfo(
                    attributeIds[i],                    
                    values[i],
                    new Integer(rowTS[i]),
                    new Integer(sysPropIds[i]),
                    resourceKeys[i]));
        }
        return attributes;
    }

}
