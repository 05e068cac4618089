package com.ibm.bcg.consoleUI.action;

import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.lang.UCharacter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * Copies values between objects by reflection, pairing getX/setX methods or public fields by name.
 * Every mapper skips a pair that fails and never reports it to the caller.
 */
public class DataMapper {
	public static final String copyright = "(C) Copyright Example Vendor. All Rights Reserved.";

	//-------------------------------------------------------------------
	public DataMapper() {
	}

//-------------------------------------------------------------------
	public static Hashtable request2Hashtable(HttpServletRequest request) throws Exception {

		// Copies each request parameter into a Hashtable keyed by parameter name.
		Enumeration enumWPG;
		Hashtable formData = new Hashtable();

		//Get request data by enumerating
		enumWPG = request.getParameterNames();
		formData = new Hashtable();
		// The result always holds an entry under the empty key, even when the request has no
		// parameters.
		formData.put("", "");
		while (enumWPG.hasMoreElements()) {
			//Get the parameter name
			String name = enumWPG.nextElement().toString();

			// getParameter returns only the first value of a multi-valued parameter.
			formData.put(name, request.getParameter(name));
		}
		return formData;
	}
	/**
	 * Rewrites every String property of the form through VCBaseForm.convertISO88591ToUTF8. A
	 * property is only handled when the form has both a public setX and a public getX.
	 */
	public static void utfFormConverter(ActionForm form) {
		Class formClass = form.getClass();
		Method[] methods = formClass.getMethods();

		Hashtable setMethodNames = new Hashtable();
		Hashtable getMethodNames = new Hashtable();

		Method method;
		Class[] types = new Class[1];
		Object[] args = new Object[1];
		Object methodReturnValue = new Object();

		// Stuff all public set methods into hashtable
		// so the key is the set method.
		for (int idx = 0; idx < methods.length; idx++) {
			method = methods[idx];
			String methodName = method.getName();

			if (methodName.substring(0,3).equals("set")) {
				// Overloaded setters share one key, so only one overload per name is kept.
				setMethodNames.put(methodName, method);
			}
		}

		// Stuff all public get methods into hashtable
		// so the key is the get method.
		for (int idx = 0; idx < methods.length; idx++) {
			method = methods[idx];
			String methodName = method.getName();

			if (methodName.substring(0,3).equals("get")) {
				getMethodNames.put(methodName, method);
			}
		}

		// Each setter name is mapped to its getter name, so setName pairs with getName.
		for (Enumeration enumeration = setMethodNames.keys();
			enumeration.hasMoreElements();
			) {
			String setMethodName = (String) enumeration.nextElement();
			// Convert Set method to Get method name.
			String getMethodName = createGetName(setMethodName.substring(3));
			// Check to make sure the get method also exists
			if ((setMethodNames.get(setMethodName) == null)
				|| (getMethodNames.get(getMethodName) == null)) {
				continue;
			} else {
				// We must have both
				try {
					Method setMethod =
						(Method) setMethodNames.get(setMethodName);
					Method getMethod =
						(Method) getMethodNames.get(getMethodName);

					//Get the types of parameters for the set method;
					types = setMethod.getParameterTypes();

					//Execute the get method
					methodReturnValue = getMethod.invoke(form, null);
					//if retrun value instanceof String
					if (methodReturnValue!=null && types.length==1 && methodReturnValue instanceof String)
					{
						// Only non-null String values passed to a one-argument setter are
						// converted. Any other value is left as it is.
						String arg = new String();
						arg = VCBaseForm.convertISO88591ToUTF8((String)methodReturnValue);
						args[0] = arg;

						//Execute the set method.
						setMethod.invoke(form, args);
					}
				} catch (Exception e) {
					//Upon error, continue to next set method
					e.printStackTrace();
					// A failing pair is printed and skipped, and the remaining properties are
					// still converted.
					continue;
				}
			}
		}
	}
	//-------------------------------------------------------------------
	public static void object2Object(Object in, Object out) {

		// Pairs each public getX of in with a public setX of out. Each value goes through its
		// String form and is converted to the setter's first parameter type.
		Locale locale=null;
		boolean isActionForm = false;

		Class inClass = in.getClass();
		Class outClass = out.getClass();

		Method[] getMethods = inClass.getMethods();
		Method[] setMethods = outClass.getMethods();

		Hashtable setMethodNames = new Hashtable();

		Method method;
		String methodName;

		if (out instanceof ActionForm) {
			isActionForm = true;
			ActionForm form=(ActionForm)out;
		}
		// Stuff all public set methods into hashtable
		// so the key is the set method.
		for (int idx = 0; idx < setMethods.length; idx++) {
			method = setMethods[idx];
			String setMethodName = method.getName();

			if (setMethodName.indexOf("set") == 0) {
				setMethodNames.put(setMethodName, method);
			}
		}

		// Loop through all methods
		for (int idx = 0; idx < getMethods.length; idx++) {
			method = getMethods[idx];
			methodName = method.getName();
			//if this is a get method...
			if (methodName.substring(0, 3).equals("get")) {
				// Convert Get name to Set name
				String setMethodName = createSetName(methodName.substring(3));
				// Find the set method
				if (setMethodNames.get(setMethodName) != null) {
					// set method exist;
					Class[] types = new Class[1];
					Object[] args = new Object[1];
					Object methodReturnValue = new Object();

					try {
						// Look up the matching set method
						Method setMethod =
							(Method) setMethodNames.get(setMethodName);

						// Get the number of parameters and types of the Set method
						types = setMethod.getParameterTypes();

						// Execute the get method
						methodReturnValue = method.invoke(in, null);

						// List values are passed to the setter unchanged, with no conversion.
						if (methodReturnValue instanceof List) {

							args = new Object[1];
							args[0] = methodReturnValue;
							setMethod.invoke(out, args);
						} else {
							// A null getter result throws here, so the catch below skips that
							// property and the target keeps its value.
							String returnValueString =
								methodReturnValue.toString();

							args = new Object[1];
							// For example, form "21" is passed to setANumber(int) as Integer 21,
							// and "false" becomes Boolean.FALSE.
							args[0] = convertArg(returnValueString, types[0].getName());

							setMethod.invoke(out, args);
						}
					} catch (Exception e) {
						continue;
					} // try
				} // if set method exist
			} // if method is a get method
		} // loop methods on FORM INFO

	}

	//-------------------------------------------------------------------
	/**
	 * info2Form: takes an InfoObject and sets the Form Object Methods to the Colnames in the object
	 * The InfoObject will have column names ($column) and the form will have methods like set$Column.
	 * The data in column names are primitives. The assumption is that the DLL provides the fields
	 * across from the DB, so the fields names are in the DLL and need to be moved to the Form
	 * for user editing.
	 *
	 * @param Object info The DLL row InfoObject
	 * @param Object form
	 */
	public static void info2Form(Object info, Object form) {

		// Walks the public fields of info, inherited and static ones included. Each value is
		// passed as a String to a form setter that must take exactly String.
		Class infoClass = info.getClass();
		Class formClass = form.getClass();

		Field[] fields = infoClass.getFields();
		Field field;
		Method method;
		String methodName;

		for (int idx = 0; idx < fields.length; idx++) {
			field = fields[idx];
			methodName = createSetName(field.getName());

			Class[] type = new Class[1];
			Object args[] = new Object[1];
			try {
				type[0] = (new String()).getClass();

				// For an array, only the first element is used. An empty array throws, and that
				// field is skipped.
				args[0] = convertString(field.get(info));
				method = formClass.getMethod(methodName, type);
				method.invoke(form, args);

			} catch (Exception e) {
				continue;
			} // try
		} // loop on fields

	}

	//-------------------------------------------------------------------
	/**
	 * info2FormOnlyMemberFields: takes an InfoObject and sets the Form Object Methods from the
	 * fields declared in the object, passing each field value with its own type.
	 * Public static fields are skipped.
	 *
	 * @param Object info The DLL row InfoObject
	 * @param Object form
	 */
	public static void info2FormOnlyMemberFields(Object info, Object form) {


		Class infoClass = info.getClass();
		Class formClass = form.getClass();

		// Only fields declared in info's own class are read; inherited fields are not.
		Field[] fields = infoClass.getDeclaredFields();
		Field field;
		Method method;
		String methodName;

		for (int idx = 0; idx < fields.length; idx++) {
			field = fields[idx];

			// ignore any public static field
			int modifier = field.getModifiers();
			if (Modifier.isPublic(modifier) && Modifier.isStatic(modifier))
				continue;

			// Needed so that private fields can be read.
			field.setAccessible(true);
			methodName = createSetName(field.getName());

			Object[] args = new Object[1];
			Class[] type  = new Class[1];
			try {
				// The setter must take exactly the field's type. An int field needs setX(int), and
				// setX(Integer) is not found.
				type[0] = field.getType();

				args[0] = field.get(info);
				method  = formClass.getMethod(methodName, type);
				method.invoke(form, args);
			} catch (Exception e) {
			} // try
		} // loop on fields

	}
	//-------------------------------------------------------------------
	/**
	 * form2Info: copies the String values of the Form's get methods into the matching
	 * public fields of the info Object
	 *
	 * @param Object form
	 * @param Object info
	 */
	public static void form2Info(Object form, Object info) {

		Class infoClass = info.getClass();
		Class formClass = form.getClass();

		// Reads the public fields of info, inherited ones included, and fills each from the form's
		// getX.
		Field[] fields = infoClass.getFields();
		Field field;
		Method method;
		String methodName;

		for (int idx = 0; idx < fields.length; idx++) {
			field = fields[idx];
			methodName = createGetName(field.getName());
			try {
				method = formClass.getMethod(methodName, null);
				// The getter must return a String. Any other type throws ClassCastException, and
				// that field is skipped.
				String value = (String) method.invoke(form, null);

				convertToFieldType(info, field, value);

			} // try
			catch (Exception e) {
				continue;
			}

		} // loop on fields

	}
	//-------------------------------------------------------------------
	/**
	 * form2InfoFields: copies the values of the Form's get methods into the matching
	 * declared fields of the info Object, skipping public static fields
	 *
	 * @param Object form
	 * @param Object info
	 */
	public static void form2InfoFields(Object form, Object info) {


		Class infoClass = info.getClass();
		Class formClass = form.getClass();

		Field[] fields = infoClass.getDeclaredFields();
		Field field;
		Method method=null;
		String methodName;
	Logger logger=LoggerFactory.getLoggerInstance();

		for (int idx = 0; idx < fields.length; idx++) {

			field = fields[idx];

			int modifier = field.getModifiers();
			// ignore any public static fields
			if (Modifier.isPublic(modifier) && Modifier.isStatic(modifier))
				continue;

			field.setAccessible(true);
			methodName = createGetName(field.getName());
			try {
				// fetch method directly from getMethod
				method = formClass.getMethod(methodName, null);

				if( method != null) {
					// Uses toString, so any getter return type works. A null result throws and is
					// logged with the getter name.
					String value = method.invoke(form, null).toString();

					convertToFieldType(info, field, value);
				}

			} // try
			catch (Exception e) {

				logger.log("DataMapper",
				4,
				"Method Name failed " + methodName);
			}
		}
	}
	//-------------------------------------------------------------------
	/**
	 * CreateGetName
	 *
	 * @param in for fieldname
	 */
	private static String createGetName(String in) {
		// For example, "id" becomes "getId". An empty name throws StringIndexOutOfBoundsException.
		String temp = in.charAt(0) + "";
		return "get" + temp.toUpperCase() + in.substring(1);
	}
	//-------------------------------------------------------------------
	/**
	 * createSetName
	 *
	 * @param in for fieldname
	 */
	private static String createSetName(String in) {
		// For example, "id" becomes "setId". An empty name throws StringIndexOutOfBoundsException.
		String temp = in.charAt(0) + "";
		return "set" + temp.toUpperCase() + in.substring(1);
	}
	//-------------------------------------------------------------------
	/**
	 * convertToFieldType
	 */
	private static void convertToFieldType(Object info, Field field, String value) {

		try {
			// Class.toString gives "int" for primitives and "class java.lang.String" for classes.
			// Types not listed leave the field unchanged. For char types, an empty value throws on
			// charAt(0) and the field is left unchanged. A null value leaves numeric fields
			// unchanged, because normalizeNumber throws. A null value sets boolean fields to false
			// and String fields to null. Timestamp values are read in the form
			// yyyy-mm-dd hh:mm:ss[.f...]; any other form leaves the field unchanged.
			String type = field.getType().toString();

			if (type.equals("boolean")) {
				//Boolean
				field.setBoolean(info, convertBoolean(value, new Boolean(false)).booleanValue());
			} else if (type.equals("char")) {
				//Character
				field.setChar(info, convertCharacter(value, new Character(value.charAt(0))).charValue());
			} else if (type.equals("byte")) {
				//Byte
				field.setByte(info, convertByte(value, new Byte("0")).byteValue());
			} else if (type.equals("int")) {
				//Integer (int)
				field.setInt(info, convertInteger(value, new Integer("0")).intValue());
			} else if (type.equals("short")) {
				//Short
				field.setShort(info, convertShort(value, new Short("0")).shortValue());
			} else if (type.equals("float")) {
				//Float
				field.setFloat(info, convertFloat(value, new Float("0")).floatValue());
			} else if (type.equals("double")) {
				//Double
				field.setDouble(info, convertDouble(value, new Double("0")).doubleValue());
			} else if (type.equals("long")) {
				//Long
				field.setLong(info, convertLong(value, new Long("0")).longValue());
			} else if (type.equals("class java.lang.String")) {
				//String
				field.set(info, convertString(value));
			} else if (type.equals("class java.lang.Integer")) {
				//Integer
				field.set(info, convertInteger(value, new Integer("0")));
			} else if (type.equals("class java.lang.Boolean")) {
				//Boolean
				field.set(info, convertBoolean(value, new Boolean(false)));
			} else if (type.equals("class java.lang.Float")) {
				//Float
				field.set(info, convertFloat(value, new Float("0")));
			} else if (type.equals("class java.lang.Double")) {
				//Double
				field.set(info, convertDouble(value, new Double("0")));
			} else if (type.equals("class java.lang.Character")) {
				//Character
				field.set(info, convertCharacter(value, new Character(value.charAt(0))));
			} else if (type.equals("class java.sql.Timestamp")) {
				//Timestamp
				field.set(info, Timestamp.valueOf(value));
			} else if (type.equals("class com.ibm.bcg.shared.db.TimestampWrapper")) {
				//TimestampWrapper
				field.set(info, new TimestampWrapper(Timestamp.valueOf(value), null, null));
			}
		} catch (Exception convertException) {
			//Trap error, keep going
		} // Convert field type ends here
	}
	//-------------------------------------------------------------------
	/**
	 * convertArg
	 */
	private static Object convertArg(String in, String type) {
		// Unknown target types, and any conversion failure, return a bare Object. The setter call
		// then fails and the property is skipped.
		Object out = new Object();

		try {
			// Matches Class.getName(), which has no "class " prefix, unlike convertToFieldType.
			if (type.equals("boolean") || type.equals("java.lang.Boolean")) {
				//Boolean
				out = convertBoolean(in, new Boolean(false));
			} else if (type.equals("char") || type.equals("java.lang.Character")) {
				//Character
				out = convertCharacter(in, new Character(in.charAt(0)));
			} else if (type.equals("byte") || type.equals("java.lang.Byte")) {
				//Byte
				out = convertByte(in, new Byte("0"));
			} else if (type.equals("int") || type.equals("java.lang.Integer")) {
				//Integer (int)
				out = convertInteger(in, new Integer("0"));
			} else if (type.equals("short") || type.equals("java.lang.Short")) {
				//Short (int)
				out = convertShort(in, new Short("0"));
			} else if (type.equals("float") || type.equals("java.lang.Float")) {
				//Float
				out = convertFloat(in, new Float("0"));
			} else if (type.equals("double") || type.equals("java.lang.Double")) {
				//Double
				out = convertDouble(in, new Double("0"));
			} else if (type.equals("long") || type.equals("java.lang.Long")) {
				//Long
				out = convertLong(in, new Long("0"));
			} else if (type.equals("java.lang.String")) {
				//String
				out = in;
			}
		} catch (Exception convertException) {
			//Trap error, keep going
		} // Convert field type ends here

		return out;

	}
	//----------------------------------------------------------------
	/**
	 * Convert the value to a String; for an array the first element is used.
	 * @param value Value to be checked
	 * @return The value as a String
	 */
	private static String convertString(Object value){

		// A null value stays null.
		if (value==null){
			return (String)null;
		}
		if (value.getClass().isArray()){
			// An empty array throws ArrayIndexOutOfBoundsException here.
			value = Array.get(value,0);
			if (value==null){
				return (String)null;
			}
			return value.toString();
		} else {
			return value.toString();
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a boolean
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value is null or not recognized
	 * @return The value as a boolean
	 */
	private static Boolean convertBoolean(String value, Boolean defaultValue){
		if (value == null){
			return defaultValue;
		}
		// Accepts yes/true/on and no/false/off, ignoring case. Any other text gives defaultValue.
		if (value.equalsIgnoreCase("yes") ||
				value.equalsIgnoreCase("true")||
				value.equalsIgnoreCase("on")){
			return Boolean.TRUE;
		}
		else if (value.equalsIgnoreCase("no")||
				value.equalsIgnoreCase("false")||
				value.equalsIgnoreCase("off")){
			return Boolean.FALSE;
		}
		else {
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a byte
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as a byte
	 */
	private static Byte convertByte(String value, Byte defaultValue){
		try{
			// Not normalized, so "1,0" gives defaultValue. Out-of-range input such as "200" also
			// gives defaultValue, and so does null.
			return new Byte(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a character
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value is null or not empty
	 * @return The value as a character
	 */
	private static Character convertCharacter(String value, Character defaultValue){
		if (value == null){
			return defaultValue;
		}
		// An empty value gives a space. A non-empty value gives defaultValue, which the callers
		// set to the value's first character.
		if (value.length() == 0){
			return new Character(' ');
		}
		return defaultValue;
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a double
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as a double
	 */
	private static Double convertDouble(String value, Double defaultValue){
		try{
			// The comma is kept, so "1,5" cannot be parsed and gives defaultValue, while "1.5"
			// gives 1.5. Letters are dropped, so "1e5" parses as 15.
			value = normalizeNumber(value);
			return new Double(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a float
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as a float
	 */
	private static Float convertFloat(String value, Float defaultValue){
		try{
			value = normalizeNumber(value);
			return new Float(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to an integer
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as an integer
	 */
	private static Integer convertInteger(String value, Integer defaultValue){
		try{
			// For example, "12abc" gives 12, while "1,234" and overflowing values such as
			// "3000000000" give defaultValue. A null value throws NullPointerException, which this
			// catch does not handle.
			value = normalizeNumber(value);
			return new Integer(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a long
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as a long
	 */
	private static Long convertLong(String value, Long defaultValue){
		try{
			value = normalizeNumber(value);
			return new Long(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	//----------------------------------------------------------------
	/**
	 * Convert the value to a short
	 * @param value Value to be checked
	 * @param defaultValue Default value to use if value cannot be parsed
	 * @return The value as a short
	 */
	private static Short convertShort(String value, Short defaultValue){
		try{
			value = normalizeNumber(value);
			return new Short(value);
		}
		catch (NumberFormatException e){
			return defaultValue;
		}
	}

	/**
	 * Modifies the given String such that it contains only
	 * digits, decimal points and commas, plus a leading minus sign.
	 * @param in The input string
	 * @return A string containing only digits, '.' and ',', and a leading '-'
	 */
	private static String normalizeNumber(String in){
		// A leading minus sign is kept, so "-7" stays "-7". Other signs are dropped.
		String out = "";
		char[] chr = in.toCharArray();
		int cnt;
		for (cnt = 0; cnt < chr.length; cnt++){
			if (chr[cnt] == '-' && out.length() == 0){
				out += "-";
				continue;
			}
			// Keeps any character whose numeric value is 0 to 9 as that ASCII digit. Letters
			// report values above 9 and are dropped.
			int nbrValue = UCharacter.getNumericValue(chr[cnt]);
			if (nbrValue >= 0 && nbrValue <= 9){
				out += nbrValue + "";
				continue;
			}
			//check for a decimal point
			if (chr[cnt] == '.' || chr[cnt]==','){
				out += chr[cnt] + "";
			}
		}
		return out;
	}

	/**
	 * Runs a simple round-trip test of object2Object.
	 */
	public static void main(String[] args){
		// Runs object2Object from a typed object to a String-only form and back, printing values
		// before and after each copy.
		TestObject testObject = new TestObject();
		TestForm testForm = new TestForm();

		System.out.println("New Data Mapper Results");
		System.out.println("======================================");
		System.out.println("Test 1: Set Form using Info Object...");
		System.out.println(" String value = "+testObject.getStringTest());
		System.out.println(" int value = "+testObject.getANumber());
		System.out.println(" Boolean value = "+testObject.getYesOrNo());
		System.out.println(" Integer value = "+testObject.getAnInteger());
		System.out.println("");

		//Test Setting a Form
		System.out.println("Original Settings of Form...");
		System.out.println(" String value = "+testForm.getStringTest());
		System.out.println(" int value = "+testForm.getANumber());
		System.out.println(" Boolean value = "+testForm.getYesOrNo());
		System.out.println(" Integer value = "+testForm.getAnInteger());

		DataMapper.object2Object(testObject, testForm);

		System.out.println("");
		System.out.println("New Settings of Form...");
		System.out.println(" String value = "+testForm.getStringTest());
		System.out.println(" int value = "+testForm.getANumber());
		System.out.println(" Boolean value = "+testForm.getYesOrNo());
		System.out.println(" Integer value = "+testForm.getAnInteger());
		System.out.println("Test 1: Completed");
		System.out.println("");
		System.out.println("Test 2: Set Info Object from Form...");

		//Lets test the reverse by setting the form values and
		//setting the Test Object info
		System.out.println("");
		System.out.println("Test settings of Form...");
		testForm.setStringTest("Form Test");
		// These String values are converted to TestObject's int, boolean and Integer properties by
		// object2Object.
		testForm.setANumber("21");
		testForm.setYesOrNo("false");
		testForm.setAnInteger("299");
		System.out.println("Original Settings for Form Object...");
		System.out.println(" String value = "+testForm.getStringTest());
		System.out.println(" int value = "+testForm.getANumber());
		System.out.println(" Boolean value = "+testForm.getYesOrNo());
		System.out.println(" Integer value = "+testForm.getAnInteger());

		System.out.println("");
		System.out.println("Original Settings for Info Object...");
		System.out.println(" String value = "+testObject.getStringTest());
		System.out.println(" int value = "+testObject.getANumber());
		System.out.println(" Boolean value = "+testObject.getYesOrNo());
		System.out.println(" Integer value = "+testObject.getAnInteger());

		DataMapper.object2Object(testForm, testObject);

		System.out.println("");
		System.out.println("New Settings for Info Object...");
		System.out.println(" String value = "+testObject.getStringTest());
		System.out.println(" int value = "+testObject.getANumber());
		System.out.println(" Boolean value = "+testObject.getYesOrNo());
		System.out.println(" Integer value = "+testObject.getAnInteger());
		System.out.println("Test 2: Completed");
		System.out.println("======================================");


	}

}
