package com.ibm.bcg.mbean;

import java.io.Serializable;

/**
  * MBeanLogicalName encapsulates the name, type and context of an MBean
  */
public class MBeanLogicalName implements Serializable {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private String type;
	private String name;
	private String context;

	/**
	 * Constructor for MBeanLogicalName
	 * 
	 * @param name String 
	 * @param type String
	 * @param context String	  
	*/
	public MBeanLogicalName(String name, String type, String context) {
		// Any argument may be null, since getMBeanLogicalName passes missing object name keys
		// through unchanged. No check is made.
		this.name = name;
		this.type = type;
		this.context = context;
	}

	/**
	 * Gets the name attribute of the MBeanLogicalName object
	 * 
	 * @return The name value
	*/
	public String getName() {
		return name;
	}

	/**
	 * Gets the type attribute of the MBeanLogicalName object
	 * 
	 * @return The type value
	*/
	public String getType() {
		return type;
	}

	/**
	 * Returns the context attribute of the MBeanLogicalName object
	 * 
	 * @return The context value
	*/
	public String getContext() {
		return context;
	}

	/**
	 * String representation of Logical Name
	 * 
	 * @return MBeanLogicalName String 	 
	*/
	public String toString() {
		// Null fields print as "null", e.g. "MBeanLogicalName: name = a, type = null, context =
		// null".
		return new StringBuffer().append("MBeanLogicalName: name = ").append(
			name).append(", type = ").append(type).append(", context = ").
			append(context).toString();
	}

}
