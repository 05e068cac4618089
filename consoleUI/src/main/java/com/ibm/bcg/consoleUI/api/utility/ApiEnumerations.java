package com.ibm.bcg.consoleUI.api.utility;

/**
 * This interface describes enumeration values when translating Console API enumeration strings
 * and corresponding integer values.
 */
public interface ApiEnumerations 
{
    /**
   * This method is used to obtain the integer value of an enumerated string value. 
   * 
   *
   * @param enumerable String Used to identify the enumeration.
   * @param enumeratedValue String Used to identify the desired integer value of the string value.
   * @return String Returns the well defined integer used internally by the Console for this enumeration
   */
    public String getValueFromEnumeration(String enumerable, String enumeratedValue );

  /**
   * This method is used to obtain the String equivalent of an enumerated integer value. 
   * 
   *
   * @param enumerable String Used to identify the enumeration.
   * @param enumerationValue String Used to identify the desired string value of the integer value.
   * @return String Returns the well defined string used internally by the Console for this enumeration
   */  
    public String getEnumerationStringFromValue( String enumerable, String enumerationValue );
}
