package com.ibm.bcg.consoleUI.forms;

import java.util.Vector;

import org.apache.struts.action.ActionForm;

/**
 * This class contains form fields for adding partner protocols.
 */
public class ProtocolAddForm extends ActionForm {
	//copyright statement
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	//entity object that is being updated
	public int protocolId;

	//protocol form properties
	public String name;
	/**
	 * The int fields start at 0, and no reset() override is defined, so their values persist
	 * across reuse of one instance.
	 */
	public int fileType;
	public int identifierType;
	public String pkg;
	public int roid;

	//select list values
	public static Vector fileTypes;
	/**
	 * Like fileTypes, this list is static. Setting it on any instance replaces the list seen by
	 * every instance of the form.
	 */
	public static Vector identifierTypes;

/**
 * Set method for property.
 * @param protocolId set property for update.
 */
public void setProtocolId(int protocolId) {
	this.protocolId = protocolId;
}

/**
 * Get method for property.
 * @return protocolId
 */
public int getProtocolId() {
	return protocolId;
}

	public void setName(String name) { this.name = name; }
	public String getName() { return this.name; }

	public void setFileType(int fileType) { this.fileType = fileType; }
	public int getFileType() { return this.fileType; }

	public void setIdentifierType(int identifierType) { this.identifierType = identifierType; }
	public int getIdentifierType() { return this.identifierType; }

	/** Sets the file types */
	public void setFileTypes(Vector in) { fileTypes = in; }
	/** Sets the identifier types */
	public void setIdentifierTypes(Vector in) { identifierTypes = in; }

	/** @return Vector containing the drop down values for file types */
	public Vector getFileTypes() { return fileTypes; }
	/** @return Vector containing the drop down values for identifier types */
	public Vector getIdentifierTypes() { return identifierTypes; }

	/** Sets Java package name */
	public void setPkg(String pkg) { this.pkg = pkg; }
	/** Gets Java package name */
	public String getPkg() { return pkg; }

	/** Sets routing object id */
	public void setRoid(int roid) { this.roid = roid; }
	/** Gets routing object id */
	public int getRoid() { return roid; }

	/** Convert to string */
	@Override
	public String toString() {
		String result = "";

		// Each field starts on its own line, so the text begins with a newline. pkg is not
		// included.
		result += "\nprotocolId=" + protocolId;
		result += "\nname=" + name;
		result += "\nroid=" + roid;
		result += "\nfileType=" + fileType;
		result += "\nidentifierType=" + identifierType;
		result += "\nfileTypes=" + fileTypes;
		result += "\nidentifierTypes=" + identifierTypes;

		return(result);
	}
}
