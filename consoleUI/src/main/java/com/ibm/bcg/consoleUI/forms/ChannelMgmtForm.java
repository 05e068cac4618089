/*
 * Holds the string fields that a Struts page submits when picking a channel: partners,
 * capabilities, workflow, transform map, role and mode. Every field starts as an empty string, so
 * a getter returns "" rather than null until a setter is called. Setters store the value as given.
 * reset empties the fields, validate reports nothing, and toString hands the form to the shared
 * ToString helper.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChannelMgmtForm extends ActionForm implements FormConstants
{
    public static final String	copyright =
      "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87," + 
      "5724-L68,5724-L69. (C) Copyright Example Vendor Inc. 2001,2003,2008 - All Rights Reserved. US Government Users " + 
      "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
      "Contract with Example Vendor Inc." ;

	public static String SS_NAME = "$Workfile: ChannelMgmtForm.java $";
	public static String SS_AUTHOR = "$Author: Jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 4 $";

	/**
	 * Fields start as "" so the page renders blanks instead of null before any request parameter
	 * is bound.
	 */
	private String channelId = "";
	private String receivingPartnerId = "";
	private String initiatingPartnerId = "";
	private String elementIndex = "";
	private String fromCapabilityId = "";
	private String toCapabilityId = "";
	private String workFlowId = "";
	private String transformMapId = "";
	private String transformMapName = "";
	private String roleCd = "";
	private String mode ="";


	public String getReceivingPartnerId()
	{
		return receivingPartnerId;
	}

	public void setReceivingPartnerId(String partner)
	{
		receivingPartnerId = partner;
	}

	public String getInitiatingPartnerId()
	{
		return initiatingPartnerId;
	}

	public void setInitiatingPartnerId(String in)
	{
		initiatingPartnerId = in;
	}

	public void setElementIndex(String in)
	{
		elementIndex = in;
	}

	public String getElementIndex()
	{
		return elementIndex;
	}

	public void setChannelId(String in)
	{
		channelId = in;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setFromCapabilityId(String in)
	{
		fromCapabilityId = in;
	}

	public String getFromCapabilityId()
	{
		return fromCapabilityId;
	}

	public void setToCapabilityId(String in)
	{
		toCapabilityId = in;
	}

	public String getToCapabilityId()
	{
		return toCapabilityId;
	}


	public void setWorkFlowId(String in)
	{
		workFlowId = in;
	}

	public String getWorkFlowId()
	{
		return workFlowId;
	}

	public void setRoleCd(String in)
	{
		roleCd = in;
	}

	public String getRoleCd()
	{
		return roleCd;
	}

	public void setTransformMapId(String in)
	{
		transformMapId = in;
	}

	public String getTransformMapId()
	{
		return transformMapId;
	}

	/**
	 * The bean property is transformMapFileName, but it is stored in transformMapName, so request
	 * parameters must use the FileName spelling.
	 */
	public void setTransformMapFileName(String in)
	{
		transformMapName = in;
	}

	public String getTransformMapFileName()
	{
		return transformMapName;
	}


	/**
	 * Resets the form fields to empty values.
	 */
	public void reset()
	{
		// mode is not cleared here, so a mode set on an earlier request survives reset while every
		// other field goes back to "".
		channelId = "";
		receivingPartnerId = "";
		initiatingPartnerId = "";
		elementIndex = "";
		fromCapabilityId = "";
		toCapabilityId = "";
		workFlowId = "";
		roleCd = "";
		transformMapId = "";
		transformMapName = "";
	}

	/**
	 * No fields are validated; always returns an empty error list.
	 * 
	 * @param mapping The action mapping object.
	 * @param request The http servlet request object.
	 * @return The action errors object.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		// An empty ActionErrors tells Struts that validation passed, so the request always goes on
		// to its action.
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();

		return errors;
	}

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // The text comes from the shared ToString.generate helper, which is given this form.
        return ToString.generate(this);
    }

	/**
	 * mode starts as "" and keeps its value through reset, unlike the other fields.
	 */
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
