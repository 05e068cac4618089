package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for a quick search, holding a search type id and the value to search for, both as
 * strings.
 */
public class QuickSearchForm extends ActionForm implements FormConstants
{
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
	    "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure " +
	    "restricted by GSA ADP Schedule Contract with Example Corp.";

    // Static values containing version info for this class.
    public static String SS_NAME = "$ Workfile:  $";
    public static String SS_AUTHOR = "$ Author:  $";
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";

  private String searchTypeId;
  private String searchValue;

    /**
     * Reset property values.
     */
  public void reset()
  {
    // Both fields become "" rather than null, so getters return non-null text after a reset.
    // Before the first reset or set call they are null.
    searchTypeId = "";
    searchValue = "";
  }

    /**
     * Validate property set and return ActionErrors object with any
     * validation errors.
     *
     * @param mapping ActionMapping object for this action
     * @param request Current HttpServletRequest values
     *
     * @return ActionErrors, a collection of all ActionError objects.
     */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
  {
    // Nothing is ever added, so this always returns an empty collection.
    ActionErrors errors = new ActionErrors();

      // Create FormDataValidator object; no validations are performed.
    FormDataValidator formDataValidator = new FormDataValidator();

    return errors;
  }

    /**
     * Display contents of ActionForm.
     *
     * @return printable string containing all object contents.
     */
    public String toString()
    {
        // Builds the text from the object's properties through ToString.generate.
        return(ToString.generate(this));
    }

	/**
	 *  Sets the searchTypeId attribute.
	 *
	 *@param  searchTypeId  The searchTypeId
	 */
	public void setSearchTypeId(String searchTypeId)
	{
		this.searchTypeId = searchTypeId;
    }

	/**
	 *  Sets the searchValue attribute
	 *
	 *@param  searchValue  The searchValue
	 */
	public void setSearchValue(String searchValue)
	{
		this.searchValue = searchValue;
    }

	/**
	 *  Gets the searchValue attribute.
	 *
	 *@return    The searchValue
	 */
	public String getSearchValue()
	{
		return this.searchValue;
    }

	/**
	 *  Gets the searchTypeId attribute
	 *
	 *@return    The searchTypeId
	 */
	public String getSearchTypeId()
	{
		return this.searchTypeId;
    }

}
