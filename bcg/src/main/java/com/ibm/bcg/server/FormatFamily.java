package com.ibm.bcg.server;

import java.util.ArrayList;
import java.util.List;

/**
 * All information regarding a particular XML format family.
 */
public class FormatFamily {
	
	public static final String copyright = "Licensed Material - Property of IBM , " +
	                                         "5724-L68,5724-L69.  " +
	                                         "(C) Copyright IBM Corp. " + 
	                                         "2007 - " + 
	                                         "All Rights Reserved. " +
	                                         "The source code for this program is not published or otherwise" +
	                                         "divested of its trade secrets, irrespective of what has been" +
	                                         "deposited with the U.S. Copyright Office. ";

	/**
	 * Every field starts as null. The ids and options are Integer objects, so callers that unbox
	 * them must check for null first.
	 */
	private Integer famId = null;
	private String famName = null;
	private Integer famTypeId = null;
	private String famIdentifier = null;
	private Integer protocolId = null;
	private List formats = null;  //  Format type objects.
	private String protocolCode = null;
	private String protocolVersion = null;
	private Integer options = null;

    /**
     * Method to get Format Family Id.
     * @return family Id.
     */
	public Integer getFamId() {
		return famId;
	}
	/**
	 * Method to set Format Family Id.
	 * @param famId.
	 */
	public void setFamId(Integer famId) {
		this.famId = famId;
	}
	/**
	 * Method to get Format Family Identifier.
	 * @return Identifier.
	 */
	public String getFamIdentifier() {
		return famIdentifier;
	}
	/**
	 * Method to set Format Family Identifier.
	 * @param famIdentifier.
	 */
	public void setFamIdentifier(String famIdentifier) {
		this.famIdentifier = famIdentifier;
	}
	/**
	 * Method to get Format Family Name.
	 * @return family Name.
	 */
	public String getFamName() {
		return famName;
	}
	/**
	 * Method to set Format Family Name.
	 * @param famName.
	 */
	public void setFamName(String famName) {
		this.famName = famName;
	}
	/**
	 * Method to get Format Family Type Id.
	 * @return family Type Id.
	 */
	public Integer getFamTypeId() {
		return famTypeId;
	}
	/**
	 * Method to set Format Family Type Id.
	 * @param famTypeId.
	 */
	public void setFamTypeId(Integer famTypeId) {
		this.famTypeId = famTypeId;
	}
	/**
	 * Method to get protocol Id.
	 * @return protocol Id.
	 */
	public Integer getProtocolId() {
		return protocolId;
	}
	/**
	 * Method to set protocol Id.
	 * @param protocolId.
	 */
	public void setProtocolId(Integer protocolId) {
		this.protocolId = protocolId;
	}
	/**
	 * Method to get List of XML format types.
	 * @return formats.
	 */
	public List getFormats() {
        // Never returns null, because a missing list is replaced by an empty ArrayList on the
        // first call. The list itself is returned, so callers add formats to it directly.
        if (formats == null) formats = new ArrayList();
		return formats;
	}
	/**
	 * Method to set List of XML format types.
	 * @param formats.
	 */
	public void setFormats(List formats) {
		// The list is stored as given and is not copied. Passing null makes the next getFormats
		// call create a new empty list.
		this.formats = formats;
	}
	/**
	 * Method to get protocol code
	 * @return protocolCode.
	 */
	public String getProtocolCode() {
		return protocolCode;
	}
	/**
	 * Method to set protocol code
	 * @param protocolCode.
	 */
	public void setProtocolCode(String protocolCode) {
		this.protocolCode = protocolCode;
	}
    /**
     * Method to get protocol version
     * @return protocolVersion.
     */
	public String getProtocolVersion() {
		return protocolVersion;
	}
	/**
	 * Method to set protocol version
	 * @param protocolVersion.
	 */
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	/**
	 * Method to get the options setting.
	 * @return options
	 */
	public Integer getOptions() {
		return options;
	}
	/**
	 * Method to set the options.
	 * @param options.
	 */
	public void setOptions(Integer options) {
		this.options = options;
	}
}
