/*
 * Saves the changed system properties of group GROUP_OTHERS_SUMMARYENGINE. vcPerform turns the
 * form's parallel string arrays into SystemAttributeInfo objects through the private
 * getChangedAttributes. It removes those equal to the form's initial attribute list and hands the
 * rest to SystemAdminUI.updateAdminProperties. On success the form becomes read-only and the
 * "success" forward is returned. The public getChangedAttributes offers a separate index-by-index
 * diff of the form's initial and changed lists.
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

public class AdminSummaryEngineSaveAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  @Override
  public ActionForward vcPerform (ActionMapping mapping, 
                                   ActionForm form, 
                                   HttpServletRequest request, 
                                   HttpServletResponse response, 
                                   ClientInfo clientInfo) 
    throws IOException, ServletException 
  {
    String forward = "success";
    request.getSession ();
    SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
    SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo ();
    List backupChangedAttrList = null;
    try
      {
      SystemAdminUI systemAdminUI = new SystemAdminUI ();
      List changedAttributes = null;
      DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
      // Each index i across the five form arrays becomes one attribute, so every entry of
      // changedIds needs matching entries at the same index in the other four arrays.
      changedAttributes =  getChangedAttributes(systemPropertiesForm.getChangedIds(),
            systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(),
            systemPropertiesForm.getSysPropIds(),
            systemPropertiesForm.getResourceKeys());

      // A separate list is built because removeAll below edits changedAttributes in place. The
      // form keeps every submitted row, while only the pruned list is sent to the update.
      systemPropertiesForm.setChangedAttributesList(
      
      getChangedAttributes(systemPropertiesForm.getChangedIds(),
            systemPropertiesForm.getChangedValues(), systemPropertiesForm.getRowTSAttr(),
            systemPropertiesForm.getSysPropIds(),
            systemPropertiesForm.getResourceKeys()));
    
      // only send attributes that differ from the initially loaded ones
      changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
      systemAdminUI.updateAdminProperties(clientInfo, 
                                        changedAttributes, 
                                        SystemAdminConstants.GROUP_OTHERS_SUMMARYENGINE);
      // Reached only when the update returns normally, so a failed save leaves the form's mode
      // unchanged.
      systemPropertiesForm.setMode("readonly");
    }
    catch (Exception e)
      {
      // Any failure is printed, including a NumberFormatException from the row arrays, and is
      // then passed on to the caller instead of forwarding to "success".
      e.printStackTrace ();
      throw new ServletException (e);
    }
    return mapping.findForward (forward);
  }
  
  
    /**
     * Compares the initial and changed lists position by position with SystemAttributeInfo.equals
     * and returns clones of the changed entries that differ. The initial list must be at least as
     * long as the changed list, or get(i) throws IndexOutOfBoundsException. Example: initial [A,
     * B] and changed [A, B2] yield one clone of B2.
     */
    public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
        List changedAttributes = new ArrayList();
        String[] ChangedValues = systemPropertiesForm.getChangedValues();
        List initialAttrList = systemPropertiesForm.getInitialAttributesList();
        List changedAttrList = systemPropertiesForm.getChangedAttributesList();
        for (int i = 0; i < changedAttrList.size(); i++) {
            if(!((SystemAttributeInfo)initialAttrList.get(i)).equals(((SystemAttributeInfo)changedAttrList.get(i)))) {
                SystemAttributeInfo changedInfo = (SystemAttributeInfo)changedAttrList.get(i);
                changedAttributes.add(changedInfo.clone());
            }
        }
        return changedAttributes;
    }


  
  /**
   * Builds one attribute per entry of changedIds and parses rowTSAttr[i] and propIds[i] with new
   * Integer, so each must be a decimal integer string or a NumberFormatException is thrown.
   * Example: ids {"p1"}, values {"on"}, rowTSAttr {"4"}, propIds {"12"}, keys {"k1"} give one
   * attribute holding 4 and 12. An empty changedIds gives an empty list, and a shorter companion
   * array throws ArrayIndexOutOfBoundsException.
   */
  private  List getChangedAttributes(String[] changedIds, String[] changedValues, 
                                     String[] rowTSAttr, String[] propIds, String[] rsKeys) 
  {
    List changedAttributes = new ArrayList();
    for (int i=0; i<changedIds.length; i++)
    {
      changedAttributes.add(new SystemAttributeInfo(changedIds[i], changedValues[i], 
                   new Integer(rowTSAttr[i]), new Integer(propIds[i]),rsKeys[i]));

    }
    return changedAttributes;
    
  }
}
