/*
 * Holds version 2.0 delivery header values as public string fields that callers read and assign
 * directly, with no accessors or checks. toString renders every field on its own line for
 * debugging.
 */
package com.ibm.bcg.rosettanet.data;

/**
*
* RosettaNet V2.0 delivery header data.
*
*
*/

public class RNDeliveryHeaderRNIF20Data implements RNDeliveryHeaderInf
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";


	// mapped variables from RN Delivery Header
	public String secTransReqInd;
	/**
	 * The msgRec_ and msgSnd_ fields form two parallel groups: domain text, business ID and
	 * location ID. All fields start null until a caller assigns them.
	 */
	public String msgDateTime;
	public String msgRec_domainText;
	public String msgRec_glbBusId;
	public String msgRec_locationId;
	public String msgSnd_domainText;
	public String msgSnd_gblBusId;
	public String msgSnd_locationId;
	public String msgTrackingId;

	/**
	* Dumps this object's fields as a string, a debug aid.
	*/
	public String toString()
	{
		// Each line is "name: value" followed by a newline, and a null field prints as the text
		// null. Only the first line carries the class tag prefix.
		StringBuffer sb = new StringBuffer();
		sb.append( "RNDeliveryHeaderRNIF20Doc>secTransReqInd: " + this.secTransReqInd + '\n' );
		sb.append( "msgDateTime: " + this.msgDateTime + '\n' );
		sb.append( "msgRec_domainText: " + this.msgRec_domainText + '\n' );
		sb.append( "msgRec_glbBusId: " + this.msgRec_glbBusId + '\n' );
		sb.append( "msgRec_locationId: " + this.msgRec_locationId + '\n' );
		sb.append( "msgSnd_domainText: " + this.msgSnd_domainText + '\n' );
		sb.append( "msgSnd_gblBusId: " + this.msgSnd_gblBusId + '\n' );
		sb.append( "msgSnd_locationId: " + this.msgSnd_locationId + '\n' );
		sb.append( "msgTrackingId: " + this.msgTrackingId + '\n' );
		return sb.toString();
	}

} // end class
