package com.ibm.bcg.validation.validators;

import com.ibm.bcg.server.event.EventDesc;

import java.time.Year;

import org.apache.xerces.impl.xpath.regex.REUtil;

/**
 * DateTimeStampValidator.java
 *
 */
public class DateTimeStampValidator extends DefaultFieldValidator {
    public  static final String  copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    // 20070612T105920Z    
    private static final String DATETIMESTAMP_PATTERN = "\\d{8}T\\d{6}(\\.\\d{0,3})?Z";
    private static final String ERR_VALUE = "Value(";
    private static final String ERR_PATTERN = ") does not match pattern  ";
    private static final String ERR_DATE = ") is a invalid calendar day";
    private static final String ERR_TIME = ") is a invalid time";
    private static final String ERR_DATETIME = ") is a invalid date time stamp";

	
    /**
     * Text formats for the codes returned by isValid: 110007 for a bad calendar day, 110008 for a
     * bad time and 110009 for any other failure.
     */
    public final static String DESC_110007 = "{0}{1} - Value '{2}' is a invalid calendar day";
    public final static String DESC_110008 = "{0}{1} - Value '{2}' is a invalid time";
    public final static String DESC_110009 = "{0}{1} - Value '{2}' is a invalid date time stamp";

    public DateTimeStampValidator() {
        super();
    }
    /**
     * Method to validate if the value matches the date pattern 
	 * Each element shall be one or more numeric chars such as YYYYMMDDTHHMMSS.micro_secondsZ where micro_seconds is a number with precision up to 3 digits.
     *
     * @param      - value, field value 
     * @param      - optional, field can be optional
     * @return Eventdesc  - null if succeed, EventDesc if encounter error
     */
    @Override
    public EventDesc isValid(String value, boolean optional) {
        // Null and empty are both treated as absent. They are accepted when optional, otherwise
        // code 110005 is returned.
        if ( (value != null) && (value.length() > 0) ) {
            try {
				// match pattern
		        if (!REUtil.matches(DATETIMESTAMP_PATTERN, "X", value))  {  
					 // The "X" option selects XML Schema regex syntax. A match fixes the layout
					 // that the substring offsets below rely on: digits 0-7 are the date, 'T' is
					 // at 8 and digits 9-14 are the time. The fraction is not range-checked.
					 return new EventDesc("110006", value + "|" + DATETIMESTAMP_PATTERN);
		        }
		        
		        // match pattern, validate parts - year
		        String sYear = value.substring(0, 4);
		        long year = Long.parseLong(sYear);
		        
		        // The pattern allows only four digits, so this rejects just 0000.
		        if (year < 0001 || year > 9999)  {
					return new EventDesc("110007", value); 
		        }
		        
		        //month
		        String sMonth = value.substring(4, 6);
		        int month = Integer.parseInt(sMonth);
		        
		        if (month < 01 || month > 12) {
					return new EventDesc("110007", value);  
		        }
		
		        //day
		        String sDay = value.substring(6, 8);
		        int day = Integer.parseInt(sDay);
		        // Day is first checked against 1-31; month lengths narrow it below.
		        if (day < 01 || day > 31) {
					return new EventDesc("110007", value); 
		        }
		        
		        //check invalid date
		        //Invalid Dates
		        //	April, June, September and November
		        //	February 30 and 31 
		        if (month == 4 || month == 6 || month == 9 || month == 11) {
		            if (day > 30) {
		                return new EventDesc("110007", value);
		            }
		        } else 
		            if (month == 2) {
		                //leap year
		                if (Year.isLeap(year)) {
		                    // Leap years (divisible by 4, except centuries not divisible by 400)
		                    // allow February 29, e.g. 20240229T000000Z
		                    // passes while 20230229T000000Z gives 110007.
		                    if (day > 29) {
		                        return new EventDesc("110007", value);
		                    }
		                } else 
		                    if (day > 28) {
		                        return new EventDesc("110007", value);
		                    }
		            }
		            
		        // match pattern, validate TIME - hour
		        String sHour = value.substring(9, 11);
		        // For 20070612T105920Z this is "10"; minute is "59" and second "20".
		        int hour = Integer.parseInt(sHour);
		        
		        if (hour < 0 || hour > 23) {
					return new EventDesc("110008", value); 
		        }
		        
		        // match pattern, validate TIME - minutes
		        String sMinute = value.substring(11, 13);
		        int minute = Integer.parseInt(sMinute);
		     
		        if (minute < 0 || minute > 59) {
					return new EventDesc("110008", value); 
		        }
		        
        		// match pattern, validate TIME - seconds
		        String sSecond = value.substring(13, 15);
		        int second = Integer.parseInt(sSecond);
		     
		        // Seconds stop at 59, so a value such as 235960 gives 110008.
		        if (second < 0 || second > 59) {
					return new EventDesc("110008", value); 
		        }
		        return null;			            	        
            } 
            catch (Exception e) {
                // Any exception during the checks is reported as 110009 instead of being thrown.
                return new EventDesc("110009", value);
            }
        } else {
            if (optional) {
                return null;
            } else  {
                return new EventDesc("110005");
			}
        }
    }
}
