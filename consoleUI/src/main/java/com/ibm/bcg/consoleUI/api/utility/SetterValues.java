/*
 * Pairs a type string with a value string, both set by the constructor.
 */
package com.ibm.bcg.consoleUI.api.utility;

public class SetterValues {
	public String type = null;
	public String value = null;
	
	public SetterValues(String dataType,String dataValue)
	{
		type = dataType;
		value = dataValue;
	}
}
