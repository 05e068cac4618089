package com.ibm.bcg.validation.validators;

import com.ibm.bcg.server.event.EventDesc;

import java.util.Properties;

/**
 * IFieldValidator.java
 *
 */
public interface IFieldValidator {
	
	
    /**
     * Method to validate the value
     *
     * @param      - value, field value 
     * @param      - optional, field can be optional
     * @return Eventdesc  - null if succeed, EventDesc if encounter error
     */
    public EventDesc isValid(String value, boolean optional) ;
    
    /**
     * Method to set properties on the field
     *
     * @param      - Properties property values
     */    
    public void setProperties(Properties fprop);

	// validate types
	public static final String CHOICE = "Choice";
	/**
	 * Each type key here is paired in FIELD_TYPE below with an unqualified validator class name. A
	 * new type needs both a constant and a row there.
	 */
	public static final String PATTERN = "Pattern";

	public static final String MINMAX = "MinMax";
	public static final String LENGTH = "Length";
	public static final String MINMAXLOWERCASE = "MinMaxLowerCase";
	public static final String MINMAXREAL = "MinMaxReal";

	public static final String PATTERNMINMAXREAL = "PatternMinMaxReal";
	public static final String LENGTHCHOICE = "LengthChoice";
    public static final String DATE_YYYYMMDD = "Date_YYYYMMDD";
	
	// error descriptions
	public static final String ERR_NOVALUE = "Missing field";

	/**
	 * Argument separators; PIPE matches the "|" the date validators put between value and pattern
	 * in their 110006 argument.
	 */
	public static final String COMMA = ",";
	public static final String PIPE = "|";

	// each entry maps a field type to its validator class name

	public static final String FIELD_TYPE[][] = {
	 {CHOICE, "ChoiceFieldValidator"},
	 {PATTERN, "PatternFieldValidator"},
	 {MINMAX, "MinMaxFieldValidator"},
	 {LENGTH, "LengthFieldValidator"},
	 {MINMAXLOWERCASE, "MinMaxLowerCaseFieldValidator"},
	 {MINMAXREAL, "MinMaxRealFieldValidator"},
	 {PATTERNMINMAXREAL, "PatternMinMaxRealFieldValidator"},
	 {LENGTHCHOICE, "LengthChoiceFieldValidator"},
     {DATE_YYYYMMDD, "DateYYYYMMDDFieldValidator"},
	};
}
