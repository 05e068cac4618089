/*
 * Struts form bean that carries one transport id for a delete request; the framework fills it
 * through setTransportId, and neither reset nor validate alters or checks it.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GatewayTransportDeleteForm extends ActionForm
    implements FormConstants
{
    public static final String copyright =
            "Licensed Material - Property of IBM "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "IBM Corp."
            ;

    private String transportId;

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String xform) {
        transportId = xform;
    }

    /**
     * Empty override, so an instance reused for another request keeps its earlier transportId
     * unless that request supplies one.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    /**
     * Always empty, so a null or blank id still reaches the action.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request ) {

        return new ActionErrors();

    }


}
