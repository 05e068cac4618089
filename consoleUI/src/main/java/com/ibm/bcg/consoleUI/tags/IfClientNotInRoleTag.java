package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleUI.util.UiUtils;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag extension class from the user roles for Hide/Show
 */
public class IfClientNotInRoleTag extends TagSupport {

public static final String copyright =
   "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
       + "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. "
       + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
       + "by GSA ADP Schedule Contract with Example Vendor.";

private String role = null;

/**
* Method to set the role
* @param role
*/
public void setRole(String role) {
   this.role = role;
}

/**
* Tag method to process the start of the display
*/
public int doStartTag() throws JspException {
   // The body is shown only when the client holds none of the listed roles.
   if (isNotInRole()) return EVAL_BODY_INCLUDE;
   else return SKIP_BODY;
}

/**
* Returns true if the client has none of the comma separated roles
* @throws JspException
*/
private boolean isNotInRole() throws JspException {
   try {
       // Tokens are split on commas and trimmed; the first role held returns false. An empty role
       // list returns true, and any exception becomes a JspException.
       StringTokenizer st = new StringTokenizer(role, ",");
       while (st.hasMoreTokens()) {
           if (UiUtils.isClientInRole(pageContext.getSession(), st.nextToken().trim())) {
               return false;
           }
       }
       return true;
   } catch (Exception e) {
       throw new JspException(e.getMessage());
   }
}
}
