/*
 * Holds the fields of an envelope profile page as a Struts form bean: the profile's name, id,
 * description and type, its attribute and where-used lists, and arrays of changed attribute
 * values. Struts fills the form through its setters, and a page reads it back through the getters.
 * validate lets every submission pass. The no-argument reset puts the text fields back to empty
 * strings and the three lists back to new empty lists. The mode field starts as "readonly" and
 * changes only through setMode.
 */
package com.ibm.bcg.consoleUI.forms;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EnvelopeProfileForm extends ActionForm
    implements FormConstants
    {
    public static final String copyright
	 = "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. "
	 + "(C) Copyright Acme Software 2001,2003 - All Rights Reserved. "
	 + "US Government Users Restricted Rights - Use, duplication or "
	 + "disclosure restricted by GSA ADP Schedule Contract with Acme Software";
	 
    public static String SS_NAME  = "$Workfile: EnvelopeProfileForm.java $";
    public static String SS_AUTHOR  = "$Author: Alex Example $";
    public static String SS_DATE  = "$Date: 07/19/04 10:54AM $";
    public static String SS_VERSION = "$Revision: 1 $";

	 /** Form Fields **/
	 public String envelopeProfileName;
	 public String envelopeProfileId;
	 public String description;
	 public String envelopeProfileTypeId;
	 public String envelopeProfileTypeName;
	 /**
	  * These are raw lists, so the form does not fix their element type. reset puts a fresh
	  * ArrayList in each field instead of clearing the old list, so a list that a caller passed to
	  * a setter keeps its contents.
	  */
	 public List initialAttributesList;
	 public List changedAttributesList;
	 public List whereUsedList;
	 /**
	  * reset does not touch this flag, so it keeps its last value until setUsed is called.
	  */
	 public boolean isUsed;

	 private String rowTS;
	 /**
	  * These start as empty arrays, so their getters return a zero-length array rather than null
	  * until a setter stores something else. reset leaves all three arrays as they are.
	  */
	 private String[] changedValues = new String[0];
	 private String[] changedIds = new String[0];
	 private String[] rowTSAttr = new String[0];

    /**
     * Starts as "readonly" and, unlike most fields, is not changed by reset.
     */
    private String mode = "readonly";
    public String attributeType;
  
    /**
     * Returns an empty ActionErrors, which Struts treats as passed validation, so every submission
     * reaches the action.
     */
    public ActionErrors validate(ActionMapping mapping,HttpServletRequest request)
    	{ ActionErrors errors = new ActionErrors(); // default to OK

      return errors;
    	}

    /**
     * This reset takes no arguments, so it is not the reset(ActionMapping, HttpServletRequest)
     * that Struts calls before populating a form; it runs only when code calls it directly. It
     * leaves isUsed, mode, rowTS and the three arrays unchanged.
     */
    public void reset()
	{
	 envelopeProfileName = "";
	 envelopeProfileId = "";
	 description = "";
	 attributeType = "";
	 envelopeProfileTypeId = "";
	 envelopeProfileTypeName = "";
	 initialAttributesList = new ArrayList();
	 changedAttributesList = new ArrayList();
	 whereUsedList = new ArrayList();
	}

 public EnvelopeProfileForm()
	 {
	 }

  public List getChangedAttributesList()
	{
	 return changedAttributesList;
	}
  
  public String getEnvelopeProfileName()
	{
	 return envelopeProfileName;
	}

  public List getInitialAttributesList()
	{
	 return initialAttributesList;
	}

  public boolean isUsed()
	{
	 return isUsed;
	}

  public List getWhereUsedList()
	{
	 return whereUsedList;
	}

  public void setChangedAttributesList(List changedAttributes)
	{
	 this.changedAttributesList = changedAttributes;
	}

  public void setEnvelopeProfileName(String profileName)
	{
	 this.envelopeProfileName = profileName;
	}

  public void setInitialAttributesList(List initialAttributes)
	{
	 this.initialAttributesList = initialAttributes;
	}

  public void setUsed(boolean used)
	{
	 this.isUsed = used;
	}

  public void setWhereUsedList(List whereUsed)
	{
	 this.whereUsedList = whereUsed;
	}

  public String getMode()
	{
	 return mode;
	}
  public void setMode(String string)
	{
	 mode = string;
	}

  /**
	* Returns the description.
	* @return String
	*/
  public String getDescription()
	{
	 return description;
	}

  /**
	* Returns the envelopeProfileId.
	* @return String
	*/
  public String getEnvelopeProfileId()
	{
	 return envelopeProfileId;
	}

  /**
	* Sets the description.
	* @param desc The description to set
	*/
  public void setDescription(String desc)
	{
	 this.description = desc;
	}

  /**
	* Sets the envelopeProfileId.
	* @param profileId The envelopeProfileId to set
	*/
  public void setEnvelopeProfileId(String profileId)
	{
	 this.envelopeProfileId = profileId;
	}

	 /**
		* Returns the attributeType.
		* @return String
		*/
	 public String getAttributeType()
		{
		 return attributeType;
		}

	 /**
		* Sets the attributeType.
		* @param string The attributeType to set
		*/
	 public void setAttributeType(String string)
		{
		 attributeType = string;
		}

	 /**
		* Returns the envelopeProfileTypeId.
		* @return String
		*/
	 public String getEnvelopeProfileTypeId()
		{
		 return envelopeProfileTypeId;
		}

	 /**
		* Returns the envelopeProfileTypeName.
		* @return String
		*/
	 public String getEnvelopeProfileTypeName()
		{
		 return envelopeProfileTypeName;
		}

	 /**
		* Sets the envelopeProfileTypeId.
		* @param string The envelopeProfileTypeId to set
		*/
	 public void setEnvelopeProfileTypeId(String string)
		{
		 envelopeProfileTypeId = string;
		}

	 /**
		* Sets the envelopeProfileTypeName.
		* @param string The envelopeProfileTypeName to set
		*/
	 public void setEnvelopeProfileTypeName(String string)
		{
		 envelopeProfileTypeName = string;
		}
 	/* (non-Javadoc)
 	 * @see java.lang.Object#toString()
 	 */
 	public String toString()
 		{
		 // The parts are joined without separators. For example, name "X" and id "7" give "
		 // Envelope Profile Form ->envelopeProfileName = XenvelopeProfileId = 7", and a null field
		 // appears as "null".
		 StringBuffer buffer = new StringBuffer(" Envelope Profile Form ->");
		 buffer.append("envelopeProfileName = " + envelopeProfileName);
		 buffer.append("envelopeProfileId = " + envelopeProfileId);

 		 return buffer.toString();
 		}

	/**
	 * @return String[] 
	 */
	public String[] getChangedValues() {
		return changedValues;
	}

	/**
	 * @param strings 
	 */
	public void setChangedValues(String[] strings) {
		changedValues = strings;
	}

	/**
	 * @return String[] 
	 */
	public String[] getChangedIds() {
		return changedIds;
	}

	/**
	 * @param strings 
	 */
	public void setChangedIds(String[] strings) {
		changedIds = strings;
	}

	/**
	 * @return String[] 
	 */
	public String[] getRowTSAttr() {
		return rowTSAttr;
	}

	/**
	 * @param strings 
	 */
	public void setRowTSAttr(String[] strings) {
		rowTSAttr = strings;
	}

	/**
	 * @return String 
	 */
	public String getRowTS() {
		return rowTS;
	}

	/**
	 * @param string 
	 */
	public void setRowTS(String string) {
		rowTS = string;
	}

}
