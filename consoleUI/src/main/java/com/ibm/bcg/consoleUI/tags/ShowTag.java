/*
 * Includes the tag body only when the boolean test attribute is true and skips it otherwise; the
 * JSP container calls setTest before doStartTag, which reads the value.
 */
package com.ibm.bcg.consoleUI.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ShowTag extends TagSupport {
    
	public static final String copyright =
		"Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Vendor.";
	
    /**
     * Starts as false, so a tag with no test attribute skips its body.
     */
    private boolean test = false;
    
    public void setTest( boolean test ){
        this.test = test;
    }

    public int doStartTag() throws JspException{
        if ( test )
            return EVAL_BODY_INCLUDE;
        return SKIP_BODY;
    }    
}
