/*
 * Holds the preamble values shared by all versions, the global admin authority code and the
 * version identifier, with matching setters and getters. Subclasses call this toString first and
 * append their own lines after it.
 */
package com.ibm.bcg.rosettanet.data;

/**
*
* RosettaNet preamble data common to all versions.
*
*
*/

public class RNPreambleData implements RNSignalInf
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

	/**
	 * These fields are public, so callers can bypass the accessors. Both start null.
	 */
	public String globalAdminAuthorityCode;
	public String versionIdentifier;

	public void setGlobalAdminAuthorityCode( String globalAdminAuthorityCode )
	{ this.globalAdminAuthorityCode = globalAdminAuthorityCode; }
	public String getGlobalAdminAuthorityCode()
	{ return this.globalAdminAuthorityCode; }
	public void setVersionIdentifier( String versionIdentifier )
	{ this.versionIdentifier = versionIdentifier; }
	public String getVersionIdentifier()
	{ return this.versionIdentifier; }

	/**
	* Dumps this object's fields as a string, a debug aid.
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Output is two lines, and a null value prints as null. Subclass dumps begin with these
		// lines.
		sb.append( "RNPreambleDoc>globalAdminAuthorityCode: " + this.globalAdminAuthorityCode + '\n' );
		sb.append( "versionIdentifier: " + this.versionIdentifier + '\n' );
		return sb.toString();
	}
} // end class
