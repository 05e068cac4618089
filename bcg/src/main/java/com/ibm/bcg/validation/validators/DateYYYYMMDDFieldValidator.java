/*
 * Checks that a field value is an eight-digit calendar date, optionally followed by Z, and returns
 * null when it is valid or an EventDesc with an error code when it is not. The value must first
 * match the pattern. The year, month and day ranges are then checked, followed by the 30-day
 * months and February, where java.time.Year applies the leap-year rule. A null or empty value
 * passes only when the field is optional. Any exception raised while the parts are read is
 * reported as a pattern mismatch.
 */
package com.ibm.bcg.validation.validators;

import com.ibm.bcg.server.event.EventDesc;

import java.time.Year;

import org.apache.xerces.impl.xpath.regex.REUtil;

/**
 * DateYYYYMMDDFieldValidator.java
 *
 */
public class DateYYYYMMDDFieldValidator extends DefaultFieldValidator {
     public  static final String  copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    

    // 20010612Z
    private static final String DATE_PATTERN = "\\d{8}Z?";
    
    private static final String ERR_VALUE = "Value(";
    private static final String ERR_PATTERN = ") does not match pattern  ";
    private static final String ERR_DATE = ") is a invalid calendar day";
    private static final String ERR_NOCHOICES = "No choices are assigned";
    private static final String ERR_MATCH = ") does not match choices of [";
    private static final String ERR_COMMA = ", ";
    private static final String ERR_MATCH2 = "]";

    public DateYYYYMMDDFieldValidator() {
        super();
    }
    /**
     * Method to validate if the value matches the date pattern , YYYYMMDDZ
     *
     * @param      - value, field value 
     * @param      - optional, field can be optional
     * @return Eventdesc  - null if succeed, EventDesc if encounter error
     */
    @Override
    public EventDesc isValid(String value, boolean optional) {
        // A null value and an empty string are treated alike and go to the optional check at the
        // end.
        if ( (value != null) && (value.length() > 0) ) {
            try {

			// match pattern
            if (REUtil.matches(DATE_PATTERN, "X" , value)) {
                // match pattern, validate parts
                String sYear = value.substring(0, 4);
                // The pattern guarantees that the first eight characters are digits, so these
                // substrings and parses succeed once the match passes.
                long year = Long.parseLong(sYear);
                // Four digits can only fall below the range as 0000, so 00001231 gives 110007.
                if (year < 0001 || year > 9999)  return new EventDesc("110007", value); 

                //month
                String sMonth = value.substring(4, 6);
                int month = Integer.parseInt(sMonth);
                if (month < 01 || month > 12) return new EventDesc("110007", value);  

                //day
                String sDay = value.substring(6, 8);
                int day = Integer.parseInt(sDay);
                // Catches day 00 and days 32 to 99, which the pattern alone would allow.
                if (day < 01 || day > 31) return new EventDesc("110007", value); 

                //check invalid date
                //Invalid Dates
                //	April, June, September and November
                //	February 30 and 31 
                if (month == 4 || month == 6 || month == 9 || month == 11) {
                    // For example, 20070431 is April 31 and gives 110007.
                    if (day > 30) return new EventDesc("110007", value);
                } else if (month == 2) {
                    //leap year
                    if (Year.isLeap(year)) {
                        // Gregorian leap years allow February 29.
                        if (day > 29) return new EventDesc("110007", value);
                    } else if (day > 28) return new EventDesc("110007", value);
                }
                // Only a value that passed every range check reaches this line.
                return null;
            } else return new EventDesc("110006", value + "|" + DATE_PATTERN);
            } catch (Exception ex) {
                // An exception is reported with the same code and pattern text as a value that
                // does not match.
                return new EventDesc("110006", value + "|" + DATE_PATTERN);
            }
        } else if (optional) return null;
        // Reached only when the value is null or empty and the field is not optional.
        return new EventDesc("110005");
    }

}
