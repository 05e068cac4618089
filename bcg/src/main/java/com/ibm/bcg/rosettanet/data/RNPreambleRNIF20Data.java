package com.ibm.bcg.rosettanet.data;

/**
*
* Interface to RosettaNet V2.0 preamble data.
*
*
*/

public class RNPreambleRNIF20Data extends RNPreambleData implements RNSignalInf
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";


	/**
	* Dumps this object's fields, including the inherited ones, as a
	* string, a debug aid.
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( super.toString() );
		// V2.0 adds no fields, so only this tag line follows the inherited dump. It records which
		// version produced the output.
		sb.append( "RNPreambleRNIF20Doc>" + '\n' );
		return sb.toString();
	}
} // end class
