package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.shared.ToString;

import org.apache.struts.action.ActionForm;

/**
 * Form holding the details of a partner capability.
 *
 */

public class CapabilityForm
	extends ActionForm
	implements CapabilityConstants {
	public static final String copyright =
		"Licensed Material - "
			+ "Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. "
			+ "2001,2003 - All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Corp.";

	public static String SS_NAME = "$Workfile: CapabilityForm.java $";
	public static String SS_AUTHOR = "$Author: Jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 4 $";

	/**
	 * No field has an initializer, so each one is null until reset() or its setter runs. reset()
	 * sets them all to "".
	 */
	private String capabilityId;
	private String partnerId;
	private String partnerName;
	private String roleTypeCd;
	private String routingRefId;
	private String routingObjectName;
	private String routingObjectCd;
	private String routingObjectTypeKey;
	private String routingObjectVer;
	private String routingObjectType;
	private String enabledFlg;
	private String defaultFlg;
	private String actionMapping;
	private String listName;

	/**
	 * Empties all fourteen fields. A field added to this form must be added here too, or it keeps
	 * its previous value after reset().
	 */
	public void reset() {
		capabilityId = "";
		partnerId = "";
		partnerName = "";
		roleTypeCd = "";
		routingRefId = "";
		routingObjectName = "";
		routingObjectCd = "";
		routingObjectTypeKey = "";
		routingObjectVer = "";
		routingObjectType = "";
		enabledFlg = "";
		defaultFlg = "";
		actionMapping = "";
		listName = "";
	}

	/**
	 * Returns the string representation of this object.
	 * 
	 * @return String Representation of the object.
	 */
	public String toString() {
		return ToString.generate(this);
	}

	/**
	 * Returns the capabilityId.
	 * @return String capabilityId
	 */
	public String getCapabilityId() {
		return capabilityId;
	}

	/**
	 * Sets the capabilityId.
	 * @param in The capabilityId to set
	 */
	public void setCapabilityId(String in) {
		capabilityId = in;
	}

	/**
	 * Returns the partnerId.
	 * @return String partnerId
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * Sets the partnerId.
	 * @param in The partnerId to set
	 */
	public void setPartnerId(String in) {
		// The setters store the value exactly as given, with no null-to-empty mapping. A null
		// passed in is returned as null by the getter, unlike the "" that reset() leaves.
		partnerId = in;
	}
	/**
	 * Returns the partnerName.
	 * @return String partnerName
	 */
	public String getPartnerName() {
		return partnerName;
	}

	/**
	 * Sets the partnerName.
	 * @param in The partnerName to set
	 */
	public void setPartnerName(String in) {
		partnerName = in;
	}
	/**
	 * Returns the roleTypeCd.
	 * @return String roleTypeCd
	 */
	public String getRoleTypeCd() {
		return roleTypeCd;
	}

	/**
	 * Sets the roleTypeCd.
	 * @param in The roleTypeCd to set
	 */
	public void setRoleTypeCd(String in) {
		roleTypeCd = in;
	}

	/**
	 * Returns the routingRefId.
	 * @return String routingRefId
	 */
	public String getRoutingRefId() {
		return routingRefId;
	}

	/**
	 * Sets the routingRefId.
	 * @param in The routingRefId to set
	 */
	public void setRoutingRefId(String in) {
		routingRefId = in;
	}

	/**
	 * Returns the routingObjectName.
	 * @return String routingObjectName
	 */
	public String getRoutingObjectName() {
		return routingObjectName;
	}

	/**
	 * Sets the routingObjectName.
	 * @param in The routingObjectName to set
	 */
	public void setRoutingObjectName(String in) {
		routingObjectName = in;
	}

	/**
	 * Returns the routingObjectCd.
	 * @return String routingObjectCd
	 */
	public String getRoutingObjectCd() {
		return routingObjectCd;
	}

	/**
	 * Sets the routingObjectCd.
	 * @param in The routingObjectCd to set
	 */
	public void setRoutingObjectCd(String in) {
		routingObjectCd = in;
	}

	/**
	 * Returns the routingObjectTypeKey.
	 * @return String routingObjectTypeKey
	 */
	public String getRoutingObjectTypeKey() {
		return routingObjectTypeKey;
	}

	/**
	 * Sets the routingObjectTypeKey.
	 * @param in The routingObjectTypeKey to set
	 */
	public void setRoutingObjectTypeKey(String in) {
		routingObjectTypeKey = in;
	}
	/**
	 * Returns the routingObjectVer.
	 * @return String routingObjectVer
	 */
	public String getRoutingObjectVer() {
		return routingObjectVer;
	}

	/**
	 * Sets the routingObjectVer.
	 * @param in The routingObjectVer to set
	 */
	public void setRoutingObjectVer(String in) {
		routingObjectVer = in;
	}
	
	/**
		 * Returns the routingObjectType.
		 * @return String routingObjectType
		 */
		public String getRoutingObjectType() {
			return routingObjectType;
		}
	
		/**
		 * Sets the routingObjectType.
		 * @param in The routingObjectType to set
		 */
		public void setRoutingObjectType(String in) {
			routingObjectType = in;
		}

	/**
	 * Returns the enabledFlg.
	 * @return String enabledFlg
	 */
	public String getEnabledFlg() {
		return enabledFlg;
	}

	/**
	 * Sets the enabledFlg.
	 * @param in The enabledFlg to set
	 */
	public void setEnabledFlg(String in) {
		enabledFlg = in;
	}
	/**
	 * Returns the defaultFlg.
	 * @return String defaultFlg
	 */
	public String getDefaultFlg() {
		return defaultFlg;
	}

	/**
	 * Sets the defaultFlg.
	 * @param in The defaultFlg to set
	 */
	public void setDefaultFlg(String in) {
		defaultFlg = in;
	}

	/**
	 * Returns the actionMapping.
	 * @return String actionMapping
	 */
	public String getActionMapping() {
		return actionMapping;
	}

	/**
	 * Sets the actionMapping.
	 * @param in The actionMapping to set
	 */
	public void setActionMapping(String in) {
		actionMapping = in;
	}
	/**
	 * Returns the listName.
	 * @return String listName
	 */
	public String getListName() {
		return listName;
	}

	/**
	 * Sets the listName.
	 * @param in The listName to set
	 */
	public void setListName(String in) {
		listName = in;
	}

}
