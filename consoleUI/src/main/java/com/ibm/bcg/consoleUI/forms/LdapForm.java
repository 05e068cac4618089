package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.action.ActionForm;

/**
 * Final form bean with no properties of its own. Every value it carries comes from ActionForm.
 */
public final class LdapForm extends ActionForm {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87, 5724-L68, 5724-L69."
		+ " (C) Copyright IBM Corp. 2006,2007 - "
		+ "All Rights Reserved."
		+ " US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.";
}
