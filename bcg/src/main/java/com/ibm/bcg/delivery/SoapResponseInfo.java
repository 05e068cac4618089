/*
 * Holds a SOAP sender's response as three public string fields, a fault code, a response string
 * and response arguments, which start out null and are read and written directly.
 */
package com.ibm.bcg.delivery;

/**
* This class used to store the response from Soap Sender
*/
public class SoapResponseInfo{
	public static final String copyright = 
		"Licensed Material - Property of Acme Software , 5724-E75,"
		+"5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Software "
		+"2001,2004 - All Rights Reserved. The source code for "
		+"this program is not published or otherwise"
		+"divested of its trade secrets, irrespective of what has been"
		+"deposited with the U.S. Copyright Office. ";
		
	public String faultCode = null;
	public String responseString = null;
	public String responseArgs = null;



	/**
	 * Builds one line per field under a header line; a field that was never set prints as "null".
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("SoapResponseInfo>\r\n");
		sb.append("faultCode: "+ faultCode + "\n");
		sb.append("responseString: "+ responseString + "\n");
		sb.append("responseArgs: "+ responseArgs + "\n");
		
		return sb.toString();
	}
	
}
