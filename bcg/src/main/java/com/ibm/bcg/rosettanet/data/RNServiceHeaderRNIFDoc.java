package com.ibm.bcg.rosettanet.data;

/**
 * Wraps one service header together with its RNIF version string and an action code.
 */
public class RNServiceHeaderRNIFDoc 

{     
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";






private RNServiceHeaderInf data;
private String rnifVersion;
/**
 * Starts at 0, and setActionCode accepts any int, not only ACTION or SIGNAL.
 */
private int actionCode;


/**
 * Sets the data.
 * @param data The data to set
 */
public void setData(RNServiceHeaderInf data)
{
	this.data = data;
}

/**
 * Returns the data.
 * @return RNServiceHeaderInf
 */
public RNServiceHeaderInf getData()
{
	return data;
}

/**
 * Sets the actionCode.
 * @param actionCode The actionCode to set
 */
public void setActionCode(int actionCode)
{
	this.actionCode = actionCode;
}

/**
 * Returns the actionCode.
 * @return int
 */
public int getActionCode()
{
	return actionCode;
}

/**
 * Sets the rnifVersion.
 * @param rnifVersion The rnifVersion to set
 */
public void setRNIFVersion(String rnifVersion)
{
	this.rnifVersion = rnifVersion;
}

/**
 * Returns the rnifVersion.
 * @return String
 */
public String getRNIFVersion()
{
	return rnifVersion;
}

	public String toString() {
	StringBuffer sb = new StringBuffer();
	
	sb.append("RNServiceHeaderRNIFDoc>" + "actionCode" + ": " + actionCode + "\n");
	sb.append("rnifVersion" + ": " + rnifVersion + "\n");
	// data must be set first: a null data throws NullPointerException here, while an unset
	// rnifVersion just prints "null".
	sb.append("data" + ": " + data.toString() + "\n");
	return sb.toString();
}
}
