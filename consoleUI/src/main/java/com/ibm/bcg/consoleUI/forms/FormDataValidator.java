/*
 * Checks a single form-field value against a '|'-separated rule string and returns the first
 * failure as a short error-code string, or EMPTY when the value passes. validate splits the rules
 * and lowercases them, then collects one type plus any flags and name=value settings into local
 * defaults. An empty value is judged only by the required flag; otherwise the numeric bounds are
 * normalized and the type selects one private validateX method. Those methods share predicates
 * such as isValidNumber, normalizeNumber and the length and character-set checks, and dates and
 * times are parsed with ICU DateFormat in the instance's locale. The locale field is shared state:
 * validate(value, rules, locale) and a non-null ClientInfo overwrite it, and later calls keep
 * whatever was last set.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DateFormat;

import java.net.URL;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class that validates string values against a set of rules.
 */

public class FormDataValidator {
	
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Rule type names; validate compares them with the lowercased, trimmed rule tokens, which is
     * why they are all lowercase.
     */
    public static final String ANY = "any";
    public static final String ALPHA_ONLY = "alpha-only";
    public static final String ALPHANUMERIC = "alphanumeric";
    public static final String NUMERIC = "numeric";
    /**
     * Scheme and transport names used by validateUrl, isValidUrl and isValidTransportType; the
     * transport checks match some by prefix and some by equality.
     */
    public static final String MAILTO = "mailto";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String FTPS = "ftps";
    public static final String FTP = "ftp";
    public static final String JMS = "jms";
    public static final String SMTP = "smtp";
    public static final String FILE = "file";
    public static final String DIRECTORY = "directory";

    /**
     * Doubles as the success result of the validateX methods and as the unset value of text
     * settings in validate.
     */
    public static final String EMPTY = "";
    public static final String POSITIVE = "positive";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String URL = "url";
    public static final String IP = "ip";
    
    public static final String IPV6 = "ipv6";
    /**
     * Set by both constructors; validateIPV6, isValidIP and isValidIpv6address log through it at
     * level 4.
     */
    Logger logger = null;

    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String INTEGER = "integer";
    public static final String FLOAT = "float";
    /**
	 * @uml.property  name="clientInfo"
	 * @uml.associationEnd  
	 */
    private ClientInfo clientInfo = null;

    /**
	 * @uml.property  name="locale"
	 */
    public Locale locale = Locale.getDefault();

    /**
     * Constructor
     */
    public FormDataValidator() {
    	// Delegates so that both constructors set locale and logger the same way.
    	this(Locale.getDefault());
	logger= LoggerFactory.getLoggerInstance();
    }

    /**
     * Constructor
     * 
     * @param locale
     **/
    public FormDataValidator(Locale locale) {
	// Used for date and time parsing until a validate call replaces it.
	this.locale = locale;
	logger= LoggerFactory.getLoggerInstance();
    }

    /**
     * Main validation routine. Uses rules expression to validate the string. If
     * the string fails validation, the method returns an error code. Otherwise,
     * an empty string is returned.
     * 
     * @param value
     * @param rules
     * @param locale
     * @return error code
     **/
    public String validate(String value, String rules, Locale locale) {
	// Stored on the instance, so later calls through validate(value, rules) keep using this
	// locale.
	this.locale = locale;
	return validate(null, value, rules);
    }

    /**
     * Main validation routine. Uses rules expression to validate the string. If
     * the string fails validation, the method returns an error code. Otherwise,
     * an empty string is returned.
     * 
     * @param value
     * @param rules
     * @return error code
     */
    public String validate(String value, String rules) {
	// Uses whatever locale the instance currently holds, possibly one left by an earlier call.
	return validate(null, value, rules);
    }

    /**
     * Main validation routine. Uses rules expression to validate the string. If
     * the string fails validation, the method returns an error code. Otherwise,
     * an empty string is returned.
     * 
     * <p>The rules are separated by '|' and are case insensitive. A rule is
     * either a type (alpha-only, alphanumeric, numeric, phone, email, url, ip,
     * ipv6, time, date, password, integer, float, positive, any), a flag
     * (required, basic-latin, no-mailto) or a property of the form
     * name=value (format, maxlen, minlen, maxvalue, minvalue, notbefore,
     * notafter, delim, incchar, excchar, verify).</p>
     * 
     * <p>Example: <code>required | integer | minvalue=1 | maxvalue=100</code></p>
     * 
     * @param clientInfo 
     *            instance of client being run
     * @param value
     * @param rules
     * @return error code.
     */
    public String validate(ClientInfo clientInfo, String value, String rules) {
	this.clientInfo = clientInfo;

	// With no rules there is nothing to check, so any value passes, even null.
	if (rules == null || rules.equals(EMPTY)) {
	    return EMPTY;
	}

	// A ClientInfo's format locale takes precedence over the constructor's or an earlier one and
	// stays in the field afterwards.
	if (clientInfo != null) {
	    locale = clientInfo.getFormatLocale();
	}
	// Lowercasing makes rule names case-insensitive. The verify, incchar and excchar values are
	// read from the rules as written.
	String origFormats[] = parse(rules, "|");
	rules = rules.toLowerCase();

	// These are defined ones
	String types = "alpha-only | alphanumeric | numeric | roman-numeric | phone | email | url | ip | time | date | password | integer | float | positive | any | ipv6";

	// Rules with their default values of x or EMPTY (not null)
	String type = EMPTY;
	// Each setting is a {name, value} pair; a matching token replaces the whole pair via parse on
	// "=", so the value is read from element 1. "x" marks an unset numeric bound for isValidNumber
	// and normalizeNumber.
	String[] format = { "format", EMPTY };
	String[] maxLen = { "maxlen", "x" };
	String[] minLen = { "minlen", "x" };

	String[] minValue = { "minvalue", "x" };
	String[] maxValue = { "maxvalue", "x" };
	String[] notBefore = { "notbefore", EMPTY };
	String[] notAfter = { "notafter", EMPTY };
	String[] delim = { "delim", EMPTY };

	String[] incChar = { "incchar", EMPTY };
	String[] excChar = { "excchar", EMPTY };
	String[] verify = { "verify", EMPTY };
	boolean required = false;
	boolean noMailTo = false;
	boolean basicLatin = false;
	// Split the same way as origFormats, so index idx names the same rule in both arrays.
	String formats[] = parse(rules, "|");
	if (formats.length == 0) {
	    return null;
	}

	// Every token is tested against all settings, and a later token of the same setting or type
	// replaces an earlier one.
	for (int idx = 0; idx < formats.length; idx++) {
	    formats[idx] = formats[idx].trim();
	    if (types.indexOf(formats[idx]) > -1) {
		type = formats[idx];
	    }

	    // The name and '=' must be adjacent after trimming; "maxlen = 5" contains no "maxlen=" and
	    // is not recognized.
	    if (formats[idx].indexOf("format=") > -1) {
		format = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("maxlen=") > -1) {
		maxLen = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("minlen=") > -1) {
		minLen = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("maxvalue=") > -1) {
		maxValue = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("minvalue=") > -1) {
		minValue = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("notbefore=") > -1) {
		notBefore = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("notafter=") > -1) {
		notAfter = parse(formats[idx], "=");
	    }

	    if (formats[idx].indexOf("delim=") > -1) {
		delim = parse(formats[idx], "=");
	    }

	    // Read from origFormats so the characters keep their original case.
	    if (formats[idx].indexOf("incchar=") > -1) {
		incChar = parse(origFormats[idx].trim(), "=");
	    }

	    if (formats[idx].indexOf("excchar=") > -1) {
		excChar = parse(origFormats[idx].trim(), "=");
	    }

	    if (formats[idx].indexOf("verify=") > -1) {
		verify = parse(origFormats[idx].trim(), "=");
	    }

	    // Matched as a substring, so any token containing "required" sets the flag.
	    if (formats[idx].indexOf("required") > -1) {
		required = true;
	    }

	    if (formats[idx].indexOf("basic-latin") > -1) {
		basicLatin = true;
	    }

	    if (formats[idx].indexOf("no-mailto") > -1) {
		noMailTo = true;
	    }
	}

	/*
	 * Empty Value Element Shouldn't validate empty items against
	 * restrictions. Required element outranks all others. If its required
	 * and empty, its an error If ITS NOT REQUIRED it can be ignored.
	 */
	if (value == null || value.equals(EMPTY)) {
	    // Only the required flag applies to a null or empty value; length, type and range rules
	    // are skipped.
	    if (required) {
		return "required";
	    }
	    return EMPTY;
	}

	/*
	 * The value is not empty below, so convert all the numeric
	 * restrictions to numbers for easy comparisons later on.
	 */
	minValue[1] = normalizeNumber(minValue[1]);
	// normalizeNumber maps digits of any script to ASCII and keeps '.' and ','; "x" stays "x",
	// "14,000.00" is unchanged and "١٠٠" becomes "100".
	maxValue[1] = normalizeNumber(maxValue[1]);
	maxLen[1] = normalizeNumber(maxLen[1]);
	minLen[1] = normalizeNumber(minLen[1]);

	// The four string types share validateString; basic-latin is checked only after that passes
	// and only for these types.
	if (type.equals(ALPHA_ONLY) || type.equals(ALPHANUMERIC)
		|| type.equals(NUMERIC) || type.equals(ANY)) {
	    String error = validateString(value, type, minLen[1], maxLen[1],
		    minValue[1], maxValue[1], incChar[1], excChar[1]);
	    if (!error.equals(EMPTY)) {
		return error;
	    }

	    if (basicLatin) {
		return validateBasicLatin(value);
	    }
	    return error;
	} else if (type.equals(PASSWORD)) {
	    // A verify token with nothing after '=' parses to a one-element array. With no verify
	    // token at all, the default EMPTY is compared, so a non-empty value fails with
	    // password_mismatch.
	    if (verify.length == 1) {
		return "verify_missing";
	    }
	    return validatePassword(value, verify[1], minLen[1], maxLen[1],
		    incChar[1], excChar[1]);
	} else if (type.equals(PHONE)) {
	    // Phone defaults: a group of three characters, a delimiter, then four; only the group
	    // lengths of the format are used.
	    if (format[1].equals(EMPTY)) {
		format[1] = "000-0000";
	    }
	    if (delim[1].equals(EMPTY)) {
		delim[1] = "-";
	    }
	    return validatePhone(value, format[1], delim[1], minLen[1],
		    maxLen[1]);
	} else if (type.equals(EMAIL)) {
	    return validateEmail(value);
	} else if (type.equals(URL)) {
	    // verify[1] keeps its original case; validateUrl checks the no-mailto flag before verify.
	    return validateUrl(value, verify[1], noMailTo);
	} else if (type.equals(IP)) {
	    return validateIP(value);
	}
	else if (type.equals(IPV6)) {
	    // validateIPV6 passes any value that IPV6AddressParser does not classify as IPv6.
	    return validateIPV6(value);
	}
	else if (type.equals(TIME)) {
	    return validateTime(value, format[1]);
	} else if (type.equals(DATE)) {
	    return validateDate(value, format[1], notBefore[1], notAfter[1]);
	} else if (type.equals(INTEGER)) {
	    return validateInteger(value, format[1], minValue[1], maxValue[1]);
	} else if (type.equals(FLOAT)) {
	    return validateFloat(value, format[1], minValue[1], maxValue[1]);
	} else if (type.equals(POSITIVE)) {
	    // positive reuses the integer check with a lower bound of "0"; validateInteger applies it
	    // without a >0 guard, so 0 itself passes.
	    return validateInteger(value, format[1], "0", maxValue[1]);
	}
	// Reached when no token named a type, or for roman-numeric, so such values pass.
	return EMPTY;
    }

    /**
     * Splits on any character of delim and skips empty tokens, so "a||b" gives {"a","b"} and
     * "format=a=b" gives three elements. With no tokens it returns {EMPTY} rather than an empty
     * array.
     */
    private String[] parse(String s, String delim) {
	StringTokenizer st = new StringTokenizer(s, delim);
	int ct = st.countTokens();
	String[] result;
	if (ct > 0) {
	    result = new String[st.countTokens()];
	    for (int i = 0; i < result.length; i++) {
		result[i] = st.nextToken();
	    }
	} else {
	    result = new String[1];
	    result[0] = EMPTY;
	}
	return result;
    }

    /**
     * Each UTF-16 char must lie in Unicode's Basic Latin block (U+0000..U+007F); the first char
     * outside it, such as 'é', returns notBasicLatin.
     */
    private String validateBasicLatin(String value) {
	for (int idx = 0; idx < value.length(); idx++) {
	    char instr = value.charAt(idx);
	    if (!(java.lang.Character.UnicodeBlock.of(instr))
		    .equals(java.lang.Character.UnicodeBlock.BASIC_LATIN)) // Not
								    // Basic-Latin
		return "notBasicLatin";
	}

	return EMPTY;
    }

    /*
     * Validates the time with the locale's short time format; the format
     * argument is not used.
     */
    private String validateTime(String value, String format) {
	try {
	    /*
	     * Number normalization
	     */
	    char[] charArray = value.toCharArray();
	    // Each digit of any script with value 0..9 is replaced by its ASCII digit so the locale
	    // pattern can read it; e.g. "١٢:٠٠ PM" becomes "12:00 PM".
	    for (int idx = 0; idx < charArray.length; idx++) {
		int num = UCharacter.getNumericValue(charArray[idx]);
		if (num > -1 && num < 10) {
		    String nbr = num + "";
		    charArray[idx] = nbr.charAt(0);
		}
	    }
	    value = new String(charArray);
	    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT,
		    locale);
	    // Non-lenient parsing rejects out-of-range fields such as minute 75 instead of rolling
	    // them over.
	    df.setLenient(false);
	    df.parse(value);
	    return "";
	} catch (Exception e) {
	    // Any failure, including ParseException, maps to time_invalid.
	    return "time_invalid";
	}
    }

    /**
     * Checks run in a fixed order and the first failure wins: lengths, excluded characters,
     * included characters, then the character class named by format. Length bounds apply only when
     * they parse as numbers and exceed zero, so minlen=0 disables the check.
     */
    private String validateString(String value, String format, String minLen,
	    String maxLen, String minValue, String maxValue, String inclChar,
	    String exclChar) {

	if (isValidNumber(minLen)) {
	    int min = Integer.parseInt(minLen);
	    if (min > 0 && !hasMinLength(value, min)) {
		return "string_short";
	    }
	}

	if (isValidNumber(maxLen)) {
	    int max = Integer.parseInt(maxLen);
	    if (max > 0 && !hasMaxLength(value, max)) {
		return "string_long";
	    }
	}

	// One character of exclChar found anywhere fails; e.g. excchar=#$ rejects "a$b".
	if (exclChar.length() > 0 && hasExcludedChars(value, exclChar)) {
	    return "string_bad";
	}

	// Every character of exclChar's counterpart inclChar must appear somewhere, in any order; e.g.
	// incchar=@. accepts ".a@".
	if (inclChar.length() > 0 && !hasIncludedChars(value, inclChar)) {
	    return "string_missing";
	}

	if (format.equalsIgnoreCase(ALPHA_ONLY) && !isAlphaOnly(value)) {
	    return "string_not_alpha";
	}

	if (format.equalsIgnoreCase(ALPHANUMERIC)
		&& !isAlphaNumericOnly(value)) {
	    return "string_not_alphanumeric";
	}

	// numeric accepts digits of any script plus '.' and ',', so "1,2.3" passes.
	if (format.equalsIgnoreCase(NUMERIC) && !isValidNumber(value)) {
	    return "string_not_numeric";
	}
	return EMPTY;
    }

    /**
     * The verify value is compared exactly before any other rule. Unlike validateString, inclChar
     * and exclChar are treated as whole substrings compared case-insensitively: incchar=Ab
     * requires "ab", in any case, as a run rather than each character on its own.
     */
    private String validatePassword(String value, String verify, String minLen,
	    String maxLen, String inclChar, String exclChar) {
	if (!value.equals(verify)) {
	    return "password_mismatch";
	}

	if (isValidNumber(minLen)) {
	    int min = Integer.parseInt(minLen);
	    if (min > 0 && !hasMinLength(value, min)) {
		return "password_short";
	    }
	}

	if (isValidNumber(maxLen)) {
	    int max = Integer.parseInt(maxLen);
	    if (max > 0 && !hasMaxLength(value, max)) {
		return "password_long";
	    }
	}

	if (inclChar.length() > 0
		&& value.toUpperCase().indexOf(inclChar.toUpperCase()) == -1) {
	    return "password_special";
	}

	if (exclChar.length() > 0
		&& value.toUpperCase().indexOf(exclChar.toUpperCase()) > -1) {
	    return "password_bad";
	}
	return EMPTY;
    }

    /**
     * isInteger requires every character to be a digit 0..9 of some script and the whole value to
     * fit an int; only then are the bounds tested.
     */
    private String validateInteger(String value, String format,
	    String minValue, String maxValue) {
	if (!isInteger(value)) {
	    return "integer_invalid";
	}

	if (isValidNumber(minValue)) {
	    // Bounds are normalized strings, so "14,000.00" becomes 14000.0f once the comma is
	    // removed.
	    float min = Float.parseFloat(minValue.replaceAll(",", ""));
	    if (!hasMinValue(value, min)) {
		return "integer_under";
	    }
	}

	if (isValidNumber(maxValue)) {
	    float max = Float.parseFloat(maxValue.replaceAll(",", ""));
	    if (!hasMaxValue(value, max)) {
		return "integer_over";
	    }
	}
	return EMPTY;
    }

    /**
     * Bounds are enforced only when above zero, so minvalue=0 or maxvalue=0 imposes nothing.
     */
    private String validateFloat(String value, String format, String minValue,
	    String maxValue) {
	if (!isValidNumber(value)) {
	    return "number_invalid";
	}

	if (isValidNumber(minValue)) {
	    float min = Float.parseFloat(minValue.replaceAll(",", ""));
	    if (min > 0 && !hasMinValue(value, min)) {
		return "float_under";
	    }
	}

	if (isValidNumber(maxValue)) {
	    float max = Float.parseFloat(maxValue.replaceAll(",", ""));
	    if (max > 0 && !hasMaxValue(value, max)) {
		return "float_over";
	    }
	}
	return EMPTY;
    }

    /**
     * Delegates to validateInteger with lower bound "0" and no upper bound ("x"), and maps any
     * error code, or a NumberFormatException, to string_not_positive.
     */
    private String validatePositive(String value) {
	try {
	    String error = validateInteger(value, EMPTY, "0", "x");
	    if (error.equals(EMPTY)) {
		return EMPTY;
	    }
	    return "string_not_positive";
	} catch (NumberFormatException nfe) {
	    return "string_not_positive";
	}
    }

    /*
     * If verify has a value, the URL must match that transport type
     * (see isValidTransportType()); otherwise it must be a valid URL.
     */
    private String validateUrl(String value, String verify, boolean noMailTo) {
	// Invalid IPV6
	if (!validateIPV6(value).equals(EMPTY)) {
	    // validateIPV6 objects only when IPV6AddressParser reports an IPv6 form whose address part
	    // fails isValidIpv6address; other values pass this step.
	    return "url_invalid";
	}

	// Has mailto in it
	if (noMailTo) {
	    if (value.toLowerCase().startsWith(MAILTO)) {
		return "url_invalid";
	    }
	    if (!validateEmail(value).equals("") && !isValidUrl(value)) {
		return "url_invalid";
	    }
	} else if (verify != null && !verify.equals(EMPTY)) {
	    if (!isValidTransportType(verify, value)) {
		return "protocol_mismatch";
	    }
	} else // no preferred type, just ensure it is a valid URL
	{

	    if (!isValidUrl(value)) {
		return "url_invalid";
	    }
	}
	return EMPTY;
    }

    private String validateIP(String value) {
	if (!isValidIP(value)) {
	    return "ip_invalid";
	}
	return EMPTY;
    }
    
    private String validateIPV6(String value) {
	logger.log(getClass(),4,"*** Form Validator: Passed value is ="+value);
	IPV6AddressParser ipv6addParser=new IPV6AddressParser();
	if (ipv6addParser.isIPV6(value))
		{
		String captureIpPart = value;
		if(value.indexOf("[")!=-1 && value.indexOf("]")!=-1)
			{
			captureIpPart = value.substring(0, value.indexOf("]")).substring(value.indexOf("[")+1);
			}
		logger.log(getClass(),4,"*** capture IP part ="+captureIpPart);
		if (!captureIpPart.trim().equals(EMPTY) && !isValidIpv6address(captureIpPart))
		    {
		    return "ip_invalid";
		    }
		}
	return EMPTY;
    }


    /*
     * A valid email consists only of Basic Latin characters, contains a "."
     * and exactly one at symbol, @
     */

    private String validateEmail(String value) {
	// A non-ASCII character returns its own code rather than email_invalid.
	if (!validateBasicLatin(value).equals(EMPTY)) {
	    return "not_basic_latin";
	}

	if (!hasIncludedChars(value, ".")) {
	    return "email_invalid";
	}

	if (!hasIncludedChars(value, "@")) {
	    return "email_invalid";
	}

	int atSign = value.indexOf("@");

	// Double at sign
	if (value.indexOf("@", atSign + 1) > 0) {
	    return "email_invalid";
	}
	return EMPTY;
    }

    /**
     * Every failure shares phone_invalid, and lengths count delimiters too, e.g. "555-1234" has
     * length 8.
     */
    private String validatePhone(String value, String format, String delim,
	    String minLen, String maxLen) {

	if (isValidNumber(minLen)) {
	    int min = Integer.parseInt(minLen);
	    if (min > 0 && !hasMinLength(value, min)) {
		return "phone_invalid";
	    }
	}
	if (isValidNumber(maxLen)) {
	    int max = Integer.parseInt(maxLen);
	    if (max > 0 && !hasMaxLength(value, max)) {
		return "phone_invalid";
	    }
	}

	if (!isValidPhoneFormat(value, format, delim)) {
	    return "phone_invalid";
	}

	return EMPTY;
    }

    /*
     * Validates the date with the locale's short date format; the whole
     * value must be parsed.
     */

    private String validateDate(String value, String format, String notBefore,
	    String notAfter) {
	DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
	char[] charArray = value.toCharArray();
	for (int idx = 0; idx < charArray.length; idx++) {
	    int num = UCharacter.getNumericValue(charArray[idx]);
	    if (num > -1 && num < 10) {
		String nbr = num + "";
		charArray[idx] = nbr.charAt(0);
	    }
	}
	value = new String(charArray);
	// Trimmed after the digit mapping so that surrounding spaces do not count as unparsed text.
	value = value.trim();
	df.setLenient(false);
	ParsePosition position = new ParsePosition(0);
	Date theDate = df.parse(value, position);
	if (theDate == null) {
	    return "date_invalid";
	}
	// parse(String, ParsePosition) stops at the first character it cannot use, so leftover text
	// such as a trailing letter makes the date invalid.
	if (position.getIndex() < value.length()) {
	    return "date_invalid";
	}
	if (!notBefore.trim().equals(EMPTY)) {
	    // Bounds use the same short locale pattern without the digit mapping, and a bound that
	    // does not parse is ignored rather than reported.
	    Date first = df.parse(notBefore.trim(), new ParsePosition(0));
	    // isBefore and isAfter are strict, so a date equal to a bound passes.
	    if (first != null && isBefore(theDate, first)) {
		return "date_invalid";
	    }
	}
	if (!notAfter.trim().equals(EMPTY)) {
	    Date last = df.parse(notAfter.trim(), new ParsePosition(0));
	    if (last != null && isAfter(theDate, last)) {
		return "date_invalid";
	    }
	}
	return EMPTY;
    }

    /**
     * Format and value are split on each delim character (runs count as one) and must have the
     * same number of groups of equal lengths; the format's own characters are not compared. E.g.
     * format "000-0000" accepts "555-1234" but rejects "55-51234".
     */
    private boolean isValidPhoneFormat(String value, String format,
	    String delim) {
	Vector baseline = new Vector();
	Vector val = new Vector();
	StringTokenizer tok = new StringTokenizer(format, delim);
	while (tok.hasMoreTokens()) {
	    baseline.addElement(tok.nextToken());
	}

	StringTokenizer tok2 = new StringTokenizer(value, delim);
	while (tok2.hasMoreTokens()) {
	    val.addElement(tok2.nextToken());
	}

	if (baseline.size() != val.size()) {
	    return false;
	}

	for (int i = 0; i < baseline.size(); i++) {
	    if (baseline.get(i).toString().length() != val.get(i).toString()
		    .length()) {
		return false;
	    }
	}
	// Each group must also parse with Integer.parseInt, which takes decimal digits of any script
	// and a leading '+' or '-'.
	for (int i = 0; i < val.size(); i++) {
	    try {
		Integer.parseInt(val.get(i).toString());

	    } catch (NumberFormatException numb) {
		return false;
	    }
	}
	return true;
    }

    private boolean hasMinLength(String value, int minLen) {
	// Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as
	// two.
	return value.length() >= minLen;
    }

    private boolean hasMaxLength(String value, int maxLen) {
	return value.length() <= maxLen;
    }

    /**
     * Uses ICU's letter test, so letters of any script pass and digits, spaces and punctuation
     * fail; an empty string gives true.
     */
    private boolean isAlphaOnly(String value) {
	for (int i = 0; i < value.length(); i++) {
	    char tmp = value.charAt(i);
	    if (!UCharacter.isLetter(tmp)) {
		return false;
	    }
	}
	return true;
    }

    private boolean isAlphaNumericOnly(String value) {
	for (int i = 0; i < value.length(); i++) {
	    char tmp = value.charAt(i);
	    if (!UCharacter.isLetterOrDigit(tmp)) {
		return false;
	    }

	}
	return true;
    }

    /**
     * Same character test as isValidNumber but without the "x" and EMPTY cases, so an empty string
     * gives true.
     */
    private boolean isNumericOnly(String value) {
	char[] chr = value.toCharArray();
	for (int i = 0; i < chr.length; i++) {
	    int nbrValue = UCharacter.getNumericValue(chr[i]);
	    if (nbrValue < 0 || nbrValue > 9) {
		if (chr[i] != '.' && chr[i] != ',') {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * Returns true at the first character of excludedChars found in value; an empty excludedChars
     * gives false.
     */
    private boolean hasExcludedChars(String value, String excludedChars) {
	boolean passed = false;
	for (int i = 0; i < excludedChars.length(); i++) {
	    char curr = excludedChars.charAt(i);
	    if (value.indexOf(curr) != -1) {
		passed = true;
		break;
	    }
	}
	return passed;
    }

    /**
     * Returns false at the first character of includedChars missing from value; an empty
     * includedChars gives true.
     */
    private boolean hasIncludedChars(String value, String includedChars) {
	boolean passed = true;
	for (int i = 0; i < includedChars.length(); i++) {
	    char curr = includedChars.charAt(i);
	    if (value.indexOf(curr) == -1) {
		passed = false;
		break;
	    }
	}
	return passed;
    }

    /*
     * "x" and EMPTY are the default (unset) values and are not numbers.
     * Digits of any script, '.' and ',' are accepted.
     */
    private boolean isValidNumber(String value) {
	if (value.equals("x") || value.equals(EMPTY)) {
	    return false;
	}
	char[] chr = value.toCharArray();
	for (int cnt = 0; cnt < chr.length; cnt++) {
	    int nbrValue = UCharacter.getNumericValue(chr[cnt]);
	    if (nbrValue < 0 || nbrValue > 9) {
		if (chr[cnt] != '.' && chr[cnt] != ',') {
		    return false;
		}
	    }
	}
	return true;
    }

    /*
     * This is going to take the default and strip out the numbers with
     * unicodes. foreach character if Number Append(value) Else if character
     * equals "." || "," Append(value) Else skip
     */
    private String normalizeNumber(String in) {
	// "x" is kept so isValidNumber still treats the bound as unset. Characters other than digits,
	// '.' and ',' are dropped, e.g. "-5" becomes "5" and "1 000" becomes "1000".
	if (in.equals("x")) {
	    return in;
	}
	String out = EMPTY;
	char[] chr = in.toCharArray();
	for (int cnt = 0; cnt < chr.length; cnt++) {
	    int nbrValue = UCharacter.getNumericValue(chr[cnt]);
	    if (nbrValue >= 0 && nbrValue <= 9) {
		out += nbrValue + "";
	    } else if (chr[cnt] == '.' || chr[cnt] == ',') {
		out += chr[cnt] + "";
	    }
	}

	return out;
    }

    /**
     * Beyond isValidNumber, '.' and ',' are rejected as well; digits are mapped to ASCII, so
     * parseInt then fails only on overflow, e.g. "2147483648" returns false.
     */
    private boolean isInteger(String value) {
	if (!this.isValidNumber(value)) {
	    return false;
	}

	try {
	    char[] charArray = value.toCharArray();
	    for (int idx = 0; idx < charArray.length; idx++) {
		int num = UCharacter.getNumericValue(charArray[idx]);
		if (num < 0 || num > 9) {
		    return false;
		}
		String nbr = num + "";
		charArray[idx] = nbr.charAt(0);
	    }
	    value = new String(charArray);
	    Integer.parseInt(value);
	} catch (NumberFormatException e) {
	    return false;
	}
	return true;
    }

    /*
     * Normalization needs to occur for the integer value. Remove all non-number
     * unicodes.
     */
    private boolean hasMinValue(String value, float minVal) {
	try {
	    if (!isValidNumber(value)) {
		return false;
	    }
	    Float max = new Float(minVal);
	    // The raw value is re-checked and normalized here; any exception from the Float conversion
	    // counts as failing the bound.
	    value = normalizeNumber(value);
	    Float val = new Float(value);
	    // Both sides are compared as floats, so with minvalue=4.5 a value of 4.2 fails.
	    if (val.floatValue() >= max.floatValue()) {
		return true;
	    }
	    return false;
	} catch (Exception e) {
	    return false;
	}
    }

    /*
     * The value is normalized and compared as a float.
     */
    private boolean hasMaxValue(String value, float maxVal) {
	try {
	    if (!isValidNumber(value)) {
		return false;
	    }
	    // Mirrors hasMinValue with <=; any exception likewise counts as failing.
	    Float max = new Float(maxVal);
	    value = normalizeNumber(value);
	    Float val = new Float(value);
	    // Compared as floats as in hasMinValue: with maxvalue=10 a value of 10.9 fails.
	    if (val.floatValue() <= max.floatValue()) {
		return true;
	    }
	    return false;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Compares the verify transport with the target URL. https and ftps compare text prefixes
     * directly. For the others except jms, the target is parsed with java.net.URL: http* and ftp*
     * transports must start with its protocol, smtp needs mailto, directory needs file, and any
     * other transport, jms included, is accepted. An exception, such as a malformed URL or an
     * https target shorter than five characters, returns false.
     */
    private boolean isValidTransportType(String inTransport, String inTargetURL) {
	// if there's no transport passed in, then it's valid
	inTransport = inTransport.trim();
	if (inTransport.equals(EMPTY)) {
	    return true;
	}

	String transport = inTransport.toLowerCase();

	try {
	    if (transport.startsWith(HTTPS)) {
		// just need to check: https://xxx
		if (!transport.substring(0, 5).equalsIgnoreCase(
			inTargetURL.substring(0, 5))) {
		    return false;
		}
		return true; // ok we're good
	    } else if (transport.equals(FTPS)) {
		// just need to check: ftp://xxx
		if (inTargetURL.startsWith(FTP)) {
		    return true;
		}

		return false;
	    } else {
		String target = EMPTY;
		// jms targets are not parsed; target stays EMPTY and the final accepting branch is
		// reached.
		if (!transport.equals(JMS)) {
		    URL urlTarget = new URL(inTargetURL);
		    target = urlTarget.getProtocol().toLowerCase();
		}

		if (transport.startsWith(HTTP)) {
		    if (!transport.startsWith(target)) {
			return false;
		    } else {
			return true;
		    }
		} else if (transport.startsWith(SMTP)) {
		    if (!target.equals(MAILTO)) {
			return false;
		    } else {
			return true;
		    }
		} else if (transport.startsWith(FTP)) {
		    if (!transport.startsWith(target)) {
			return false;
		    } else {
			return true;
		    }
		} else if (transport.startsWith(DIRECTORY)) {
		    if (target.equals(FILE)) {
			return true;
		    } else {
			return false;
		    }
		} else {
		    return true;
		}
	    }
	} catch (Exception ex) {// ignore
	}

	return false;
    }

    private boolean isValidUrl(String value) {
	boolean passed = true;
	if (value.length() < 5) {
	    return false;
	}
	if (!value.startsWith(MAILTO)) {
	    if (value.indexOf("//") < 3 || value.indexOf("//") > 7) {
		return false;
	    }
	}

	// sftp is checked as ftp
	String protocol = value.substring(0, 4);
	if (protocol.equalsIgnoreCase("sftp")) {
	    value = value.substring(4);
	    value = "ftp" + value;
	}

	try {
	    // https URLs are not checked with java.net.URL
	    if (!value.substring(0, 5).equalsIgnoreCase(HTTPS)) {
		// Constructing the URL checks syntax and scheme only; no connection is made.
		new URL(value);
	    }

	    // Every character is then screened: control characters, whitespace and < > # % " all fail.
	    for (int i = 0; i < value.length(); i++) {
		char ch = value.charAt(i);
		if (UCharacter.isISOControl(ch)) {
		    return false;
		} else if (UCharacter.isWhitespace(ch)) {
		    return false;
		}

		else if (ch == '<') {
		    return false;
		} else if (ch == '>') {
		    return false;
		} else if (ch == '#') {
		    return false;
		} else if (ch == '%') {
		    return false;
		} else if (ch == '"') {
		    return false;
		}
	    }
	} catch (Exception e) {
	    // The stack trace goes to standard error and the URL counts as invalid.
	    e.printStackTrace();
	    return false;
	}
	return passed;
    }

    private boolean isValidIP(String value) {
	try {
	    int dotCount = 0;

	    // Stops early on a fourth dot or on any character other than '.' or a digit.
	    for (int idx = 0; idx < value.length(); idx++) {
		char inStr = value.charAt(idx);

		if (!(inStr == '.' || UCharacter.isDigit(inStr))) {
		    return false;
		}

		if (inStr == '.') {
		    dotCount++;
		    if (dotCount > 3) {
			return false;
		    }
		}
	    }
	    // Exactly three dots are required and no group may be empty. Each group of at most three
	    // characters and no more than 255 is checked below.
	    if (dotCount < 3 || value.startsWith(".") || value.endsWith(".")
		    || value.indexOf("..") > -1) {
		return false;
	    } else {
		// if valid number of dots, check to make sure no segment is too
		// long
		// more than 3 chars - invalid ip4 address
		StringTokenizer ipaddress = new java.util.StringTokenizer(value,
			".");
		while (ipaddress.hasMoreTokens()) {
		    String captureIpSec = ipaddress.nextToken();
		    // Integer.parseInt reads each group, so "256" fails while "025" passes as 25.
		    if (captureIpSec.length() > 3 || Integer.parseInt(captureIpSec) > 255) {
			logger
				.log(getClass(), 4,
					"***isValidIP:: one section having more then 3 letters in IPV4 IP address,"
						+ value);
			return false;
		    }
		}
	    }
	} catch (Exception e) {
	    return false;
	}
	return true;
    }

    private boolean isAfter(Date theDate, Date test) {
	return theDate.after(test);
    }

    private boolean isBefore(Date theDate, Date test) {
	return theDate.before(test);
    }

    /*
     * For testing purposes only.
     */
    public static void main(String[] args) {
    	// Picks a locale when the first argument matches one of seven names, else keeps the
    	// default, then prints the results of sample validations.
    	Locale locale = Locale.getDefault();
	
		if (args.length > 0) {
		    if (args[0].equals("FRENCH")) {
		    	locale = Locale.FRENCH;
		   	 }
		    if (args[0].equals("GERMAN")) {
		    	locale = Locale.GERMAN;
			    }
		    if (args[0].equals("CHINESE")) {
		    	locale = Locale.CHINESE;
			    }
		    if (args[0].equals("JAPANESE")) {
		    	locale = Locale.JAPANESE;
			    }
		    if (args[0].equals("US")) {
		    	locale = Locale.US;
			    }
		    if (args[0].equals("UK")) {
	    		locale = Locale.UK;
			    }
		    if (args[0].equals("ITALIAN")) {
		    	locale = Locale.ITALIAN;
			    }
		}
	
	FormDataValidator fdv = new FormDataValidator(locale);
	System.out.println("Locale = " + fdv.locale.toString());
	String error;

	try {
	    String value = "一,一一三.一三";
	    error = fdv
		    .validate(value,
			    "number | required | minvalue=14,000.00 | maxvalue=20,000.12");
	    System.out
		    .println(value
			    + ", number | required | minvalue=14,000.00 | maxvalue=20,000.12: ERROR="
			    + error);
	    System.out
		    .println("+++++++++++++++++++++++++++++++++++++++++++\n\n");
	    value = "١٢:٠٠ PM";
	    error = fdv.validate(value, "time | required");
	    System.out.println(value + ", time | required: ERROR=" + error);
	    System.out
		    .println("+++++++++++++++++++++++++++++++++++++++++++\n\n");
	    value = "sftp://asd.com";
	    System.out.println("Validating " + value + " as URL (expecting true):"
			    + fdv.isValidUrl(value));
	    value = "ftp://asd";
	    System.out.println("Validating " + value + " as URL (expecting true):"
		    + fdv.isValidUrl(value));
	    value = "x";
	    System.out.println("Validating " + value + " as URL(expecting false):"
		    + fdv.isValidUrl(value));
	    value = "";
	    System.out.println("Validating " + value + " as URL(expecting false):"
		    + fdv.isValidUrl(value));
	    value = "asdaasdfasf";
	    error = fdv.validate(value, "URL");
	    System.out.println("value=" + value + " error=" + error);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * The address part is checked in stages: it needs a ':', may not start or end with a lone ':',
     * and may hold at most one "::". Sections are split on ':' with empties skipped, so "::" adds
     * none: "2001:db8::1" has 3 sections and "2001:db8:0:0:0:0:0:1" has 8.
     */
    public boolean isValidIpv6address(String ipAddress){
	String captureIpPart = ipAddress;
	logger.log(getClass(),4,"*** Captured part of IP in ipv6 ="+captureIpPart);
	if(captureIpPart.indexOf(":") == -1)
	{
	    logger.log(getClass(),4,"Invalid IPV6 format, it doesnot contain the ':'");
	    return false;
	}
	else
	    if(captureIpPart.indexOf("::") != 0 && captureIpPart.indexOf(":") == 0)
	    {
		logger.log(getClass(),4,"Invalid IPV6 format, it contains the ':' in the begining");
		return false;
	    }
 
	logger.log(getClass(),4,"*** Validation for the last character is ':'"+captureIpPart.lastIndexOf("::") +","+(captureIpPart.length()-2));
	// A trailing "::" is allowed, but "1:2:" fails: its last "::" is not at length-2 and nothing
	// follows the last ':'.
	if(captureIpPart.lastIndexOf("::") != (captureIpPart.length()-2) && captureIpPart.substring(captureIpPart.lastIndexOf(":")+1).trim().equals(EMPTY)  )
	{
	    logger.log(getClass(),4,"Invalid IPV6 format, it contains the ':' in the last extreme position." +captureIpPart.substring(captureIpPart.lastIndexOf(":")).trim());
	    return false;
	}
	// Check for more than one '::'
	if(captureIpPart.indexOf("::") != -1)
	{
	    // The search restarts at the second colon of the first "::", so ":::" and "1::2::3" both
	    // fail.
	    String tempCaptureIpPart=captureIpPart.substring(captureIpPart.indexOf("::")+1);
	    if(tempCaptureIpPart.indexOf("::")!=-1)
	    {
		logger.log(getClass(),4,"*** More then one '::'");
		return false;
	    }

	}
	
	if(captureIpPart.indexOf(".") != -1)
	{
	    String strSection="";
	    int iSections=0;
	    StringTokenizer stoken = new java.util.StringTokenizer(captureIpPart,":");
		       		   
	    while(stoken.hasMoreTokens())
	    {
		strSection=stoken.nextToken();
		iSections++;	
	    }
	    // Seven sections means six hex sections plus the IPv4 section.
	    if(iSections > 7)
	    {
		logger.log(getClass(),4,"*** IPV4&IPV6 combination having more then 6 high order sections");
		return false;
	    }
	    if(strSection.indexOf(".")==-1)
	    {
		logger.log(getClass(),4,"*** High order section existed at the right most, it should be in the leftmost and right most should be ipv4 address");
		return false;
	    }
	    if(!isValidIP(strSection))
	    {
		logger.log(getClass(),4,"*** IPV4 address is not valid in IPV6&IPV4 combination");
		return false;
	    }
	    if(captureIpPart.substring(0,captureIpPart.lastIndexOf(":")).indexOf(".") !=-1)
	    {
		logger.log(getClass(),4,"*** IPV6 address is not a valid one,IPV4 address presented in a invalid location");
		return false;
	    }
	}

	String ipv6section="";
	int ipv6Sections=0;
	StringTokenizer ipv6stoken = new java.util.StringTokenizer(captureIpPart,":");
		       		   
	while(ipv6stoken.hasMoreTokens())
	{
	    ipv6section=ipv6stoken.nextToken();
	    ipv6Sections++;
	    // Hex sections may hold 1..4 characters from 0-9, a-f or A-F; the IPv4 section was already
	    // checked above.
	    if(ipv6section.indexOf(".")==-1) //Not an ipv4 adrress
	    {	
		if(ipv6section.length() > 4) {
		    logger.log(getClass(),4,"*** one section having more then 4 letters");
		    return false;
		}
		for(int indx=0;indx < ipv6section.length();indx++)
		{
		    char ipv6secChar=ipv6section.charAt(indx);
		    switch(ipv6secChar)
		    {
		    case '0' : case '1': case '2': case '3': case '4': case '5': case '6':  case '7':
		    case '8': case '9':  case 'a': case 'b': case 'c': case 'd':  case 'e': case 'f':
		    case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
		    break;
		    default : logger.log(getClass(),4,"*** "+ipv6secChar+" is not a valid character for IPV6");return false;
		    }
		}
	    }
	}
	if(ipv6Sections > 8){
	    logger.log(getClass(),4,"*** More than 8 IPV6 sections,ipv6Sections value="+ipv6Sections);
	    return false;
	}
	// Without "::" the address must be complete: 8 hex sections, or 6 plus IPv4 making 7. With
	// "::" that full count is rejected, since the "::" would then stand for no section at all.
	if(captureIpPart.indexOf(".") == -1)
	{
	    if(captureIpPart.indexOf("::") == -1 && ipv6Sections != 8)
	    {
		logger.log(getClass(),4,"*** IPV6 format should contain exactly 8 sections in case of normalized format,ipv6Sections value="+ipv6Sections);
		return false;
	    }
	    if(captureIpPart.indexOf("::") != -1 && ipv6Sections == 8)
	    {
		logger.log(getClass(),4,"*** IPV6 format should not contain '::' in case of normalized format");
		return false;
	    }
	}
	else
	{	
	    if(captureIpPart.indexOf("::") == -1 && ipv6Sections != 7)
	    {
		logger.log(getClass(),4,"*** IPV6 format should contain exactly 6 high sections in case of normalized format of IPV6&IPV4 combination,ipv6Sections value="+(ipv6Sections-1));
		return false;
	    }
	    if(captureIpPart.indexOf("::") != -1 && ipv6Sections == 7)
	    {
		logger.log(getClass(),4,"*** IPV6 format should not contain '::' in case of normalized format of IPV6&IPV4 combination");
		return false;
	    }
	}
	return true; 
    }
	
}
