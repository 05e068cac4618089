/*
 * Carries one text value, maps, for a Struts request; the field is public, so it can be read or
 * set directly as well as through the accessors.
 */
package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.action.ActionForm;

public class AssociateMapsForm extends ActionForm {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public String maps;

    public void setMaps(String maps) {
        this.maps = maps;
    }
    public String getMaps() {
        return maps;
    }

}
