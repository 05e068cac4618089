/*
 * Saves the receiver "other" group of system properties from a SystemPropertiesForm. vcPerform
 * builds SystemAttributeInfo rows from the form's parallel arrays and stores the full list on the
 * form. It keeps only the rows that differ from the form's initial attributes and passes them to
 * SystemAdminUI.updateAdminProperties with GROUP_RECEIVER_OTHER. The form is then switched to
 * readonly. The public getChangedAttributes(form) offers a position-wise comparison of the two
 * lists held on the form.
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

public class AdminReceiverOthersSaveAction
  extends VCBaseAction
{
    public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

  @Override
  public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws IOException, ServletException
  {

    String forward = "success";
    request.getSession();

    // The cast requires a SystemPropertiesForm; otherwise the exception surfaces as a
    // ServletException.
    SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
    SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
    List backupChangedAttrList = null;
    try{
        SystemAdminUI systemAdminUI = new SystemAdminUI();
        
        List changedAttributes = null;
       
        DataMapper.object2Object(systemPropertiesForm,systemPropertyInfo);
        
        // The builder runs twice, once here and once for the form, so trimming this list below
        // does not shorten the list stored on the form.
        changedAttributes = getChangedAttributes(	systemPropertiesForm.getChangedIds( ), 
                													systemPropertiesForm.getChangedValues( ),
                													systemPropertiesForm.getRowTSAttr( ),
                													systemPropertiesForm.getSysPropIds( ),
                													systemPropertiesForm.getResourceKeys( ) );
    // The full submitted list is stored on the form for redisplay, whether or not each row
    // changed.
    systemPropertiesForm.setChangedAttributesList(getChangedAttributes(	systemPropertiesForm.getChangedIds( ), 
                													systemPropertiesForm.getChangedValues( ),
                													systemPropertiesForm.getRowTSAttr( ),
                													systemPropertiesForm.getSysPropIds( ),
                													systemPropertiesForm.getResourceKeys( ) ) );

    // only the attributes that differ from the initially loaded ones are saved
    changedAttributes.removeAll(systemPropertiesForm.getInitialAttributesList());
       
    // Example: of four submitted rows, the two that equal their initial entries are removed and
    // two are updated. An empty list is passed if none differ.
    systemAdminUI.updateAdminProperties(clientInfo,changedAttributes,SystemAdminConstants.GROUP_RECEIVER_OTHER);
    
    
    // Readonly is set only after the update succeeds. On failure the catch is reached first and
    // the mode is unchanged.
    systemPropertiesForm.setMode("readonly");
    	
    }catch(Exception e){
        // Exceptions are printed and rethrown, so "success" is returned only when the save
        // completed.
        e.printStackTrace();
        throw new ServletException(e.getMessage(), e);
    }
    return mapping.findForward("success");
  }
  
  /**
   * Pairs the changed and initial lists by index and collects clones of the changed entries that
   * are not equal to their initial counterparts. The initial list must have at least as many
   * entries as the changed list, and both must be non-null. Example: initial [a1, b1, c1] and
   * changed [a1, b2, c1] returns [clone of b2].
   */
  public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm){
      
      List changedAttributes = new ArrayList( );
      String[] currChangedValueArr = systemPropertiesForm.getChangedValues();
      List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
      List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
      for(int i=0;i<changedAttributesList.size();i++){
          if(!((SystemAttributeInfo)initialAttributesList.get(i)).equals((SystemAttributeInfo)changedAttributesList.get(i))){
          		SystemAttributeInfo changedAttributeInfo = (SystemAttributeInfo) changedAttributesList.get(i);
          		changedAttributes.add(changedAttributeInfo.clone( ));
    } /* end if */
   } /* end for i */
      return changedAttributes;
  }
  /**
   * Produces one SystemAttributeInfo per attribute id, reading the same index from all five
   * arrays. Shorter companion arrays cause ArrayIndexOutOfBoundsException. An empty attributeIds
   * yields an empty list.
   */
  private List getChangedAttributes(
				String[] attributeIds,
				String[] values,
				String[] rowTS,
				String[] sysPropIds,
				String[] resourceKeys
			) {
		List attributes = new ArrayList( );
		for( int i=0 ; i < attributeIds.length ; i++ ) {
		 attributes.add(
			new SystemAttributeInfo(
				attributeIds[i],
				values[i],
				new Integer(rowTS[i]),
				new Integer(sysPropIds[i]),
				resourceKeys[i]
			)
		);
		} /* end for */
		return attributes;
	} /* end getChangedAttributes( ) */

}
