/*
 * A Struts form bean that carries the choice of a handler instance between the page and its
 * action: the handler ID, the selected and listed instance names, the parent module and view, a
 * setValues string, a session key and a mode. Struts fills it through the setters and the action
 * reads it back through the getters. Every value stays a raw String, with no parsing or checking,
 * because validate accepts all input and reset clears nothing.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class HandlerSelectionForm extends ActionForm 
{
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87."
		+" (C) Copyright IBM Corp. 2001,2003 - "
		+"All Rights Reserved."
		+" US Government Users Restricted Rights - "
		+"Use, duplication or disclosure restricted by GSA ADP Schedule "
		+"Contract with IBM Corp.";

    /**
     * Kept as a String, so any number in it must be parsed by whoever reads it.
     */
    private String handlerID;
    private String selectedInstanceName;
    private String instanceNames;
    private String parentModuleName;
    private String parentView;
    private String setValues;
    private String handlerSessionKey;
    private String mode;
   
        
    
    /**
     * Empty on purpose: no field is cleared before Struts fills the form, so on a reused instance
     * any parameter missing from the request keeps its earlier value.
     */
    public void reset(
      ActionMapping mapping,
      HttpServletRequest request) {
    } 
    
    /**
     * this method used for validating the fields 
     */
    public ActionErrors validate(
       ActionMapping mapping, 
       HttpServletRequest request) {
        // Always returns an empty ActionErrors, so Struts passes every submission on to the action
        // unchecked.
        return new ActionErrors();
    }

    public String getHandlerID() {
        return this.handlerID;
    }

    public String getInstanceNames() {
        return this.instanceNames;
    }

    public String getParentModuleName() {
        return this.parentModuleName;
    }

    public String getSelectedInstanceName() {
        return this.selectedInstanceName;
    }

    public void setHandlerID(String handlerID) {
        this.handlerID = handlerID;
    }

    public void setInstanceNames(String instanceNames) {
        this.instanceNames = instanceNames;
    }

    public void setParentModuleName(String parentModuleName) {
        this.parentModuleName = parentModuleName;
    }

    public void setSelectedInstanceName(String selectedInstanceName) {
        this.selectedInstanceName = selectedInstanceName;
    }
    /**
     * @return Returns the setValues.
     */
    public String getSetValues() {
        return setValues;
    }
    /**
     * @param setValues The setValues to set.
     */
    public void setSetValues(String setValues) {
        this.setValues = setValues;
    }
    /**
     * @return Returns the parentView.
     */
    public String getParentView() {
        return parentView;
    }
    /**
     * @param parentView The parentView to set.
     */
    public void setParentView(String parentView) {
        this.parentView = parentView;
    }
    /**
     * @return Returns the handlerSessionKey.
     */
    public String getHandlerSessionKey() {
        return handlerSessionKey;
    }
    /**
     * @param handlerSessionKey The handlerSessionKey to set.
     */
    public void setHandlerSessionKey(String handlerSessionKey) {
        this.handlerSessionKey = handlerSessionKey;
    }
    
    /**
     * Lists seven of the fields as "name => value"; a null field shows as "null" through string
     * concatenation, for example "handlerID => null".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // CRLF goes between entries only, never after the last one.
        String newLine = "\r\n";
        
        buffer.append("handlerID => " + this.handlerID);
        buffer.append(newLine);
        buffer.append("selectedInstanceName => " + this.selectedInstanceName);                
        buffer.append(newLine);
        buffer.append("instanceNames => " + this.instanceNames);
        buffer.append(newLine);
        buffer.append("parentModuleName => " + this.parentModuleName);
        buffer.append(newLine);
        buffer.append("parentView => " + this.parentView);
        buffer.append(newLine);
        buffer.append("setValues => " + this.setValues);
        buffer.append(newLine);
        buffer.append("handlerSessionKey => " + this.handlerSessionKey);
        
        return buffer.toString();
    }
    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }
    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

}
