package com.ibm.bcg.rosettanet.data;

/**
*
* Interface to RosettaNet V1.1 preamble data.
*
*
*/

public class RNPreambleRNIF11Data extends RNPreambleData implements RNSignalInf
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";


	/**
	 * These fields exist only for V1.1. The V2.0 subclass adds no fields of its own.
	 */
	private String dateTimeStamp;
	private String globalUsageCode; // not in v2.0

	public void setDateTimeStamp( String dateTimeStamp )
	{ this.dateTimeStamp = dateTimeStamp; }
	public String getDateTimeStamp()
	{ return this.dateTimeStamp; }
	public void setGlobalUsageCode( String globalUsageCode )
	{ this.globalUsageCode = globalUsageCode; }
	public String getGlobalUsageCode()
	{ return this.globalUsageCode; }

	/**
	* Dumps this object's fields, including the inherited ones, as a
	* string, a debug aid.
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// The inherited lines come first and the V1.1 lines follow under their own tag. The result
		// is four lines: globalAdminAuthorityCode, versionIdentifier, dateTimeStamp,
		// globalUsageCode.
		sb.append( super.toString() );
		sb.append( "RNPreambleRNIF11Doc>dateTimeStamp: " + this.dateTimeStamp + '\n' );
		sb.append( "globalUsageCode: " + this.globalUsageCode + '\n' );
		return sb.toString();
	}
} // end class
