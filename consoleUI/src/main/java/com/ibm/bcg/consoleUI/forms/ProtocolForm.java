package com.ibm.bcg.consoleUI.forms;

import java.util.List;
import java.util.Vector;

import org.apache.struts.action.ActionForm;

public class ProtocolForm extends ActionForm {
    public static String SS_NAME = "$Workfile: ProtocolForm.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 4 $";

	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	private String protocolDefId;
	private String routingObjId;
	private String methodTypeId;
    private String structureTypeId;
	private String identifierValue;
	/**
	 * Null until reset or setAttributes runs, so getAttributes can return null on a new instance.
	 */
	private List attributes;
	
	
	
	/**
	 * Not the Struts reset(ActionMapping, HttpServletRequest) hook, so it runs only when called
	 * directly.
	 */
	public void reset() {
		protocolDefId = "";
		routingObjId = "";
		methodTypeId = "";
        identifierValue = "";
		structureTypeId = "";
        // A new Vector replaces the list rather than clearing it, so a list passed earlier to
        // setAttributes keeps its contents.
        attributes = new Vector();
	}
	
	
	
	/**
	 * @return Returns the attributes.
	 */
	public List getAttributes() {
		// Returns the form's own list, not a copy, so changes made through it change the form.
		return attributes;
	}
	/**
	 * @return Returns the identifierValue.
	 */
	public String getIdentifierValue() {
		return identifierValue;
	}
	/**
	 * @return Returns the methodTypeId.
	 */
	public String getMethodTypeId() {
		return methodTypeId;
	}
	/**
	 * @return Returns the protocolDefId.
	 */
	public String getProtocolDefId() {
		return protocolDefId;
	}
	/**
	 * @return Returns the routingObjId.
	 */
	public String getRoutingObjId() {
		return routingObjId;
	}
	/**
	 * @return Returns the structureTypeId.
	 */
	public String getStructureTypeId() {
		return structureTypeId;
	}
	/**
	 * @param attributes The attributes to set.
	 */
	public void setAttributes(List attributes) {
		// The list is stored as given, so the caller's later changes to it show through
		// getAttributes.
		this.attributes = attributes;
	}
	/**
	 * @param identifierValue The identifierValue to set.
	 */
	public void setIdentifierValue(String identifierValue) {
		this.identifierValue = identifierValue;
	}
	/**
	 * @param methodTypeId The methodTypeId to set.
	 */
	public void setMethodTypeId(String methodTypeId) {
		this.methodTypeId = methodTypeId;
	}
	/**
	 * @param protocolDefId The protocolDefId to set.
	 */
	public void setProtocolDefId(String protocolDefId) {
		this.protocolDefId = protocolDefId;
	}
	/**
	 * @param routingObjId The routingObjId to set.
	 */
	public void setRoutingObjId(String routingObjId) {
		this.routingObjId = routingObjId;
	}
	/**
	 * @param structureTypeId The structureTypeId to set.
	 */
	public void setStructureTypeId(String structureTypeId) {
		this.structureTypeId = structureTypeId;
	}

}
