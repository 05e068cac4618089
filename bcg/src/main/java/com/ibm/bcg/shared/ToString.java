package com.ibm.bcg.shared;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Text helpers for the console's info beans.
 */
public class ToString {

	private ToString() {
	}

	/**
	 * @return the object's class name and the values of its instance fields, those of its
	 *         superclasses included, e.g. "FTPServerInfo[hostName=localhost, portNumber=2048]"
	 */
	public static String generate(Object obj) {
		if (obj == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(obj.getClass().getName()).append('[');
		boolean first = true;
		for (Class c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (Modifier.isStatic(fields[i].getModifiers())) {
					continue;
				}
				Object value;
				try {
					fields[i].setAccessible(true);
					value = fields[i].get(obj);
				} catch (RuntimeException | IllegalAccessException e) {
					value = "?";
				}
				if (value instanceof byte[]) {
					value = "byte[" + ((byte[]) value).length + "]";
				}
				sb.append(first ? "" : ", ").append(fields[i].getName()).append('=').append(value);
				first = false;
			}
		}
		return sb.append(']').toString();
	}

	/**
	 * @return whether the text forms of a and b are equal, a null counting as ""
	 */
	public static boolean sameText(Object a, Object b) {
		return (a == null ? "" : a.toString()).equals(b == null ? "" : b.toString());
	}

	/**
	 * @return the text with the XML special characters replaced by their entities
	 */
	public static String textToXMLCompatible(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
