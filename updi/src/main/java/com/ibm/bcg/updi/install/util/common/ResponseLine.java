package com.ibm.bcg.updi.install.util.common;

/**
 * Reads a value off a response-file line of the form key="value".
 */
public class ResponseLine {

	/**
	 * The text from two characters after the '=' at index up to, but not including, the line's
	 * last character: for key="abc" the '=' is at 3 and the value is abc. A line that ends sooner,
	 * such as key= or key="", gives an empty value.
	 */
	public static String quotedValue(String line, int index) {
		return index + 2 <= line.length() - 1 ? line.substring(index + 2, line.length() - 1) : "";
	}
}
