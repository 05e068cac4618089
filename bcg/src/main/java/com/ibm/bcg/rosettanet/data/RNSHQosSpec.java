/*
 * Pairs a class code with a value, both strings, and prints them on two lines.
 */
package com.ibm.bcg.rosettanet.data;

public class RNSHQosSpec
{
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

public String classCode;
public String value;


public String toString() {
StringBuffer sb = new StringBuffer();

// Uses = after classCode but a colon for value, e.g. "RNSHQosSpec>classCode=null".
sb.append("RNSHQosSpec" + ">classCode=" + classCode +"\n");
sb.append("value" + ": " + value +"\n");


return sb.toString();
}

}
