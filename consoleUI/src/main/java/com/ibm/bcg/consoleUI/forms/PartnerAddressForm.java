package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Presentation form for a partner address and its phone numbers.
 */
public class PartnerAddressForm extends ActionForm
    implements PartnerConstants, FormConstants{
	
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";
    
    /* Copyright */
	public static final String copyright="Licensed Material - Property of IBM "
		+", 5724-E75, 5724-E87. "
		+"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved."
		+ " " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		
	/**
	 * address and partnerId start null while the other text fields start as "", so their getters
	 * can return null before a setter or reset() runs.
	 */
	private String address;
	private String addressId = "";
	private String partnerId;
	private String phoneBus = "";
	private String phoneFax = "";
	private String phoneMbl = "";
	private String phonePgr = "";
	private String addressTypeId = "";
	/**
	 * Starts at 0 and is not touched by reset(), so a value set earlier survives a reset.
	 * setTimeStamp also accepts null.
	 */
	private Integer timeStamp = new Integer(0);
	
		
	/**
	 * @return timeStamp
	 */
	public Integer getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return addressTypeId
	 */
	public String getAddressTypeId() {
		return addressTypeId;
	}

	/**
	 * @return address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return addressId
	 */
	public String getAddressId() {
		return addressId;
	}

	/**
	 * @return partnerId
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * @return phoneBus
	 */
	public String getPhoneBus() {
		return phoneBus;
	}

	/**
	 * @return phoneFax
	 */
	public String getPhoneFax() {
		return phoneFax;
	}

	/**
	 * @return phoneMbl
	 */
	public String getPhoneMbl() {
		return phoneMbl;
	}

	/**
	 * @return phonePgr
	 */
	public String getPhonePgr() {
		return phonePgr;
	}

	/**
	 * @param in
	 */
	public void setTimeStamp(Integer in) {
		timeStamp = in;
	}

	/**
	 * @param addressTypeId
	 */
	public void setAddressTypeId(String addressTypeId) {
		this.addressTypeId = addressTypeId;
	}

	/**
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param addressId
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * @param partnerId
	 */
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	/**
	 * @param phoneBus
	 */
	public void setPhoneBus(String phoneBus) {
		this.phoneBus = phoneBus;
	}

	/**
	 * @param phoneFax
	 */
	public void setPhoneFax(String phoneFax) {
		this.phoneFax = phoneFax;
	}

	/**
	 * @param phoneMbl
	 */
	public void setPhoneMbl(String phoneMbl) {
		this.phoneMbl = phoneMbl;
	}

	/**
	 * @param phonePgr
	 */
	public void setPhonePgr(String phonePgr) {
		this.phonePgr = phonePgr;
	}

	/**
	 * Clears the address, partner and phone fields.
	 */
	public void reset() {
		// After this, all eight text fields, including address and partnerId, are "" rather than
		// null.
		address = "";
		addressId = "";
		partnerId = "";
		phoneBus = "";
		phoneFax = "";
		phoneMbl = "";
		phonePgr = "";
		addressTypeId = "";
	}


	/**
	 * Handles validation logic
	 * @param mapping Action Mapping
	 * @param request HTTP Request 
	 * @return ActionErrors 
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		// Always returns an empty collection, which Struts treats as a valid submission.
		return new ActionErrors();
	}
}
