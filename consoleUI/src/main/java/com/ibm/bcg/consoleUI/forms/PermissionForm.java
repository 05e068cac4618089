package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/** <p>The <strong>PermissionForm</strong> class is used to define the action form used
 * to gether permission information on the add/update permission page. The
 * form also contains a reset() method that is used to reset all of the form
 * variables to their default/blank states so that the forms can be recycled. </p>
 */
public class PermissionForm extends ActionForm
    {

     //copyright statement
     public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

     /** Source control keyword strings. */
     public static String SS_NAME = "$Workfile: PermissionForm.java $";
     public static String SS_AUTHOR = "$Author: jdoe $";
     public static String SS_DATE = "$Date: 10/10/03 7:54p $";
     public static String SS_VERSION = "$Revision: 3 $";

     private String permissionName = "";
     private String permissionDesc = "";
     private String permissionId = "";
     /**
      * A string flag holding "true" both initially and after reset().
      */
     private String enabledFlg = "true";
     private String timestamp = "";
     /**
      * reset() does not clear mode, so it keeps its last value when the form is recycled.
      */
     private String mode = "";

     /** Sets the mode */
     public void setMode(String in){ mode = in;	    }
     /** @return (String) the value of mode */
     public String getMode() { return mode; }
     /** Sets the enabled flag */
     public void setEnabledFlg(String in){enabledFlg = in;}
     /** @return (String) the value of enabledFlg */
     public String getEnabledFlg() { return enabledFlg; }
     /** Sets the time stamp */
     public void setTimestamp(String ts){timestamp = ts;}
     /** @return (String) the value of timestamp */
     public String getTimestamp() { return timestamp; }
     /** Sets the permission name */
     public void setPermissionName(String in) { permissionName = in; }
     /** @return (String) the value of permissionName */
     public String getPermissionName() { return permissionName; }
     /** Sets the permission description */
     public void setPermissionDesc(String in) { permissionDesc = in; }
     /** @return (String) the value of permissionDesc */
     public String getPermissionDesc(){ return permissionDesc; }
     /** Sets the permission id */
     public void setPermissionId(String in){permissionId=in;}
     /** @return (String) the value of permissionId */
     public String getPermissionId() { return permissionId; }


     /**
      * Resets the form variables to their default values.
      */
     public void reset(){
          // Every field except mode goes back to its initializer value here.
          permissionName = "";
          permissionDesc = "";
          permissionId   = "";
          enabledFlg		 = "true";
          timestamp = "";
     }

/**
 * This method performs the most basic form validation
 * at this time no data will be validated
 *
 * @param mapping The mapping used to select this instance of
 * the form
 * @param request The servlet request we are processing
 * @return An instance of the ActionErrors object
 */
public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {

	// No errors are ever returned, so Struts never sends a submission of this form back to its
	// input page.
	ActionErrors errors = new ActionErrors();
	FormDataValidator validator = new FormDataValidator();
	return(errors);
}
/**
 * This method will return a string representation of the object.
 *
 * @return (String) the string representation of the object.
 */
@Override
public String toString() {
	return ToString.generate(this);
}
}
