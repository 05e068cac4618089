package com.ibm.bcg.consoleUI.forms;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form holding an ordered list of IP patterns, plus one pending operation and the order
 * value it applies to.
 */
public class IPRestrictorForm extends ActionForm implements FormConstants {

   public final static String copyright =
       "Licensed Materials - Property of IBM " +
       ", " + "5724-L68, 5724-L69" +
       ". (C) Copyright IBM Corp. 2008- All Rights Reserved. " +
       "US Government Users Restricted Rights - Use, duplication or disclosure " +
       "restricted by GSA ADP Schedule Contract with IBM Corp.";

   private String mode = "readonly";
   protected Vector ipRestrictorList = new Vector();
   protected String operation = "";  // holds an operation to be performed on ipRestrictorList (up, down, add, delete)
       
   protected Integer ipPatternOrderValue = new Integer(0); // holds the order value of the IP pattern mapped to an operation
  
   /**
    * Reset: Clear any old values.
    */
   public void reset() { 
      
	   mode = "readonly";
	   // A new Vector is assigned rather than the old one cleared, so a list already handed out by
	   // getIpRestrictorList is left unchanged.
	   ipRestrictorList = new Vector();
	   operation = "";
	   ipPatternOrderValue = new Integer(0);
   }

   /**
    * Validate the properties that have been set.
    * @return array of ActionErrors.
    */
   public ActionErrors validate(ActionMapping mapping,
                                HttpServletRequest request) {
      ActionErrors errors = new ActionErrors();
      FormDataValidator validator = new FormDataValidator();

      // Always returns no errors, so operation and ipPatternOrderValue are not checked here.
      return errors;
   }
   
	/**
	 * Set the mode.
	 * <p>
	 * mode =
	 * <br>
	 */
	public void setMode(String string) {
		mode = string;
	}
	
	/**
	 * Get the mode.
	 * <p>
	 * mode =
	 * <br>
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @return Returns the ipRestrictorList.
	 */
	public Vector getIpRestrictorList() {
		return ipRestrictorList;
	}
	/**
	 * @param ipRestrictorList The ipRestrictorList to set.
	 */
	public void setIpRestrictorList(Vector ipRestrictorList) {
		// Stores the caller's Vector itself. The getter returns this same reference, and null is
		// accepted.
		this.ipRestrictorList = ipRestrictorList;
	}

  

	/**
	 * @return Returns the operation.
	 */
	public String getOperation() {
		return operation;
	}
	/**
	 * @param operation The operation to set.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return Returns the ipPatternOrderValue.
	 */
	public Integer getIpPatternOrderValue() {
		return ipPatternOrderValue;
	}
	/**
	 * @param ipPatternOrderValue The ipPatternOrderValue to set.
	 */
	public void setIpPatternOrderValue(Integer ipPatternOrderValue) {
		this.ipPatternOrderValue = ipPatternOrderValue;
	}
}
