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
 * 
 * <p>
 * The AdminConsoleJmsSaveAction saves the changed console JMS
 * system properties.
 * </p>
 * 
 */


public class AdminConsoleJmsSaveAction extends VCBaseAction 
{
    public static final String copyright = "Licensed Materials - Property of IBM"
        + " , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted "
        + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp." ;
           
    /**
     * <code>vcPerform</code> method is invoked when the
     * action is selected for invoking this command
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form The ActionForm bean for this request.
     * @param request The HTTP request object.
     * @param response The HTTP response object to populate
     * @param clientInfo The client information of the caller
     * 
     * @return ActionForward A forwarding action or an ActionForward instance to control
     * which resource is executed to complete this request.
     */
     
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo) 
									throws IOException, ServletException 
    {
        // Local Variables
        String forward = "success";
        /*
         * Getting session
         */
        request.getSession();
        // The form carries the submitted rows as parallel arrays (ids, values, row timestamps,
        // property ids, resource keys), read by index below.
        SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm) form;
        SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
        List backupChangedAttrList = null;
        try
        {
            SystemAdminUI systemAdminUI = new SystemAdminUI();
            List changedAttributes = null;
            DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
            // The list is built twice from the same arrays. This copy is trimmed by removeAll
            // below, and the second copy stays on the form untouched for redisplay. Any bad array
            // entry throws here, and nothing is saved.
            changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(), 
            											systemPropertiesForm.getChangedValues(), 
							            				systemPropertiesForm.getRowTSAttr(), 
							            				systemPropertiesForm.getSysPropIds(), 
							            				systemPropertiesForm.getResourceKeys());
            
            // Set changedAttributesList to persist 
            // changed values on redisplay to the page
            systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(), 
            											systemPropertiesForm.getChangedValues(), 
							            				systemPropertiesForm.getRowTSAttr(), 
							            				systemPropertiesForm.getSysPropIds(), 
							            				systemPropertiesForm.getResourceKeys()));
            // removeAll drops every entry equal to one in the initial list, so rows the user left
            // unchanged are not sent.
            changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
            // The group constant limits the update to the console JMS properties. The call is made
            // even when no row differs and the list is empty.
            systemAdminUI.updateAdminProperties(clientInfo,
            									changedAttributes, 
            									SystemAdminConstants.GROUP_CONSOLE_JMS);
            // This line runs only when the update did not throw, so a failed save leaves the mode
            // as submitted.
            systemPropertiesForm.setMode("readonly");
        }
        catch(Exception e)
        {
            // Failures are printed and passed on, so the user is not forwarded as below.
            e.printStackTrace();
            throw new ServletException(e);
        }
        // This forwards to "success" only when the save completed.
        return mapping.findForward("success");
    }
    
    public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
    	List changedAttributes = new ArrayList();
    	systemPropertiesForm.getChangedValues();
    	List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
    	List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
    	for (int i=0; i<changedAttributesList.size(); i++) {
    		if (!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i))) {
    			SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo)changedAttributesList.get(i);
    			changedAttributes.add(changedAttributeInfo.clone());
    		}
    	}
    	return changedAttributes;
    }
    
    /**
     * Builds one SystemAttributeInfo per entry of attributeIds, pairing the arrays by index. The
     * other arrays need at least as many entries, and rowTS and sysPropIds entries must parse as
     * decimal integers, or an exception is thrown. For example, attributeIds of length 2 with
     * rowTS {"4","7"} gives two entries with row timestamps 4 and 7. An empty attributeIds gives
     * an empty list.
     */
    private List getChangedAttributes(String[] attributeIds, String[] values, String[] rowTS, String[] sysPropIds, String[] resourceKeys) {
    	List attributes = new ArrayList();
    	for (int i=0; i<attributeIds.length; i++) {
    		attributes.add(new SystemAttributeInfo(attributeIds[i], values[i], new Integer(rowTS[i]), new Integer(sysPropIds[i]), resourceKeys[i]));
    	}
    	return attributes;
    }
}
