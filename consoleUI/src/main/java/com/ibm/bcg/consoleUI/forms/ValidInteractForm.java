/*
 * Holds the fields of a Struts edit form for a valid object interaction: workflow, from and to
 * routing object references, active status, two context values, list name, mode, action mapping
 * and an optional uploaded transform map with its id, description and file name. Struts fills the
 * fields through the setters and actions read them back through the getters. The setters for the
 * upload and its file name ignore empty input, so a value set earlier stays until reset() clears
 * it.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class ValidInteractForm extends ActionForm {

	public static final String copyright = "Licensed Material - Property"
		+ " of Acme , 5724-E75, 5724-E87. "
		+ "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	public static String SS_NAME = "$Workfile: ValidInteractForm.java $";
	public static String SS_AUTHOR = "$Author: Jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 5 $";

	/**
	 * Null until a non-empty upload arrives through setTransformMap or after reset();
	 * hasFileData() checks it before its bytes are read.
	 */
	private FormFile transformMap;
	private String transformMapId;
	private String transformMapDesc;
	private String transformMapFilename;
	private String workflowId;
	private String workflowName;
    private String option;
	private String validObjInteractId;
	private String frRoutingObjRefId;
	private String toRoutingObjRefId;
	private String activeStatusCd;
	private String icontext;
	private String rcontext;
	private String routingRefId;
	private String listName;
	private String mode;
	private String actionMapping;
    

	/**
	 * Takes no arguments, so it is a separate method from the Struts reset(ActionMapping,
	 * HttpServletRequest) hook. Until it runs, every field is null, including mode and
	 * actionMapping.
	 */
	public void reset() {
	  transformMap = null;
	  transformMapId = "";
	  transformMapDesc = "";
	  transformMapFilename = ""; 
	  validObjInteractId = "";
	  frRoutingObjRefId = "";
	  toRoutingObjRefId = "";
	  activeStatusCd = "";
	  icontext = "";
	  rcontext = "";
	  listName = "";
	  routingRefId = "";
	  workflowId = "";
	  workflowName = "";
        option = "";
	  // Forms start in read-only mode and point at the valid-interact-edit mapping unless a setter
	  // changes these.
	  mode = "readonly";
	  actionMapping = "valid-interact-edit";
	}

	public String toString() {
	  return ToString.generate(this);
	}
	
	public FormFile getTransformMap() {
		return this.transformMap;
	}
	
	/**
	 * A null upload or one of zero bytes is dropped, so an empty file field on a later submit
	 * keeps the file already held.
	 */
	public void setTransformMap(FormFile in) {
	  if (in != null && in.getFileSize() > 0) {
		this.transformMap = in;
	  }
	}

	public String getTransformMapId() {
	  return this.transformMapId;
	}
		
	public void setTransformMapId(String in) {
		this.transformMapId = in;
	}
	
	public String getTransformMapDesc() {
	  return this.transformMapDesc;
	}
	
	public void setTransformMapDesc(String in) {
	  this.transformMapDesc = in;
	}

	public String getValidObjInteractId() {
	  return this.validObjInteractId;
	}
	
	public void setValidObjInteractId(String in) {
	  this.validObjInteractId = in;
	}
	
	public String getFrRoutingObjRefId() {
	  return this.frRoutingObjRefId;
	}
	
	public void setFrRoutingObjRefId(String in) {
	  this.frRoutingObjRefId = in;
	}
	
	public String getToRoutingObjRefId() {
	  return this.toRoutingObjRefId;
	}
	
	public void setToRoutingObjRefId(String in) {
	  this.toRoutingObjRefId = in;
	}
	
	public String getActiveStatusCd() {
      return this.activeStatusCd;
	}
	
	public void setActiveStatusCd(String in) {
	  this.activeStatusCd = in;
	}
	
	/**
	 * True only when a file is held and its data has at least one byte. Reading the data can fail
	 * with an I/O error, hence the throws clause.
	 */
	public boolean hasFileData() throws Exception {
	  if(this.transformMap != null && this.transformMap.getFileData().length > 0) {
		return true;
	  }else{
		return false;
	  }
	}
	
	public String getWorkflowId() {
	  return this.workflowId;
	}

	public void setWorkflowId(String in) {
	  this.workflowId = in;
	}

	public String getMode() {
	  return this.mode;
	}

	public void setMode(String in) {
	  this.mode = in;
	}

	public String getActionMapping() {
	  return this.actionMapping;
	}

	public void setActionMapping(String in) {
	  this.actionMapping = in;
	}
	
	public String getIcontext() {
	  return this.icontext;
	}
	
	public void setIcontext(String in) {
	  this.icontext = in;
	}
	
	public String getRcontext() {
	  return this.rcontext;
	}
	
	public void setRcontext(String in) {
	  this.rcontext = in;
	}

	public String getListName() {
	  return this.listName;
	}
	
	public void setListName(String in) {
	  this.listName = in;
	}
	
	public String getRoutingRefId() {
	  return this.routingRefId;
	}
	
	public void setRoutingRefId(String in) {
	  this.routingRefId = in;
	}
	
	public String getTransformMapFilename() {
	  return this.transformMapFilename;
	}
	
	/**
	 * Null or empty names are ignored, so a blank field keeps the previous file name.
	 */
	public void setTransformMapFilename(String in) {
	  if(in != null && !in.equals("")) {
	    this.transformMapFilename = in;
	  }
	}
	
	public String getWorkflowName() {
	  return this.workflowName;
	}
	
	public void setWorkflowName(String in) {
	  this.workflowName = in;
	}
	public String getOption() {
	    return this.option;
	  }
	  
	public void setOption(String in) {
	    this.option = in;
	}
}
