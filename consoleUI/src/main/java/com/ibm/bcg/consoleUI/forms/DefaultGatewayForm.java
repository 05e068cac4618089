/*
 * Struts form bean holding three String arrays of ids (default gateway, destination type and
 * gateway) bound from a request. The setters store the arrays as given, reset sets all three to
 * null, and validate always returns an empty ActionErrors, so every submission passes form
 * validation.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class DefaultGatewayForm extends ActionForm implements FormConstants {

   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " +
                                          "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government " +
                                          "Users Restricted Rights - Use, duplication or disclosure restricted by " +
                                          "GSA ADP Schedule Contract with Example Corp.";

    public static String SS_NAME = "$Workfile: DefaultGatewayForm.java $";
    public static String SS_AUTHOR = "$Author: developer2 $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 3 $";

    private String[] defaultGatewayId;
    private String[] destTypeId;
    private String[] gatewayId;

    // /////////////////////////////////////////////////////////////////////////
    //		Standard Struts accessors
    // /////////////////////////////////////////////////////////////////////////
    public void setDefaultGatewayId(String[] defaultGatewayId) {

    // Stores the array reference itself, so later changes to the caller's array show through the
    // getter.
    this.defaultGatewayId = defaultGatewayId;
    }

    public String[] getDefaultGatewayId() {

    return (this.defaultGatewayId);
    } 
    
    
    public void setDestTypeId(String[] destTypeId) {

    this.destTypeId = destTypeId;
    }

    public String[] getDestTypeId() {

    return (this.destTypeId);
    }

        
    public void setGatewayId(String[] gatewayId) {

    this.gatewayId = gatewayId;
    }

    public String[] getGatewayId() {

    return (this.gatewayId);
    }
	public void reset() {
	// After reset all three getters return null until Struts binds new values, so callers must
	// handle null.
	defaultGatewayId = null;
	gatewayId = null;
	destTypeId = null;
	}

    // /////////////////////////////////////////////////////////////////////////
//	Frame field validation
// /////////////////////////////////////////////////////////////////////////
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        FormDataValidator validator = new FormDataValidator();

        return errors;
    }

    // /////////////////////////////////////////////////////////////////////////
    //	Overridden methods
    // /////////////////////////////////////////////////////////////////////////

    public String toString() {

    // All formatting is delegated to the shared ToString helper.
    return (com.ibm.bcg.shared.ToString.generate(this));
    } 
}
