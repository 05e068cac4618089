/*
 * Holds one logged message or exception: level, severity, type, message id, logging class and
 * method, insert values and an optional Throwable. Callers fill it through the setters and collect
 * it in a WDIEvents list. It is Serializable, so every field must stay serializable too, including
 * the inserts and the exception.
 */
package com.ibm.bcg.edi.log.events;

import java.io.Serializable;

/**
 * Represents both messages and exceptions in the error and logging events log.
 *
 */
public class Event implements Serializable {

	public static final String copyright = "Licensed Material - Property of IBM " + ",5724-L68,5724-L69 " + " (C) Copyright IBM Corp. 2005-"
			+ " All Rights Reserved." + " US Government Users Restricted Rights" + " - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";

	private int level;

	private String loggingClass;

	private String messageId;

	private String methodName;

	private int severity;

	private int type;

	/**
	 * Values substituted into the message identified by messageId; the setter and getter pass the
	 * same array reference with no copy.
	 */
	private Object[] inserts;

	private Throwable exception;

	public Event() {
		super();
	}

	public Throwable getException() {
		return exception;
	}

	public Object[] getInserts() {
		return inserts;
	}

	public int getLevel() {
		return level;
	}

	public String getLoggingClass() {
		return loggingClass;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMethodName() {
		return methodName;
	}

	public int getSeverity() {
		return severity;
	}

	public int getType() {
		return type;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public void setInserts(Object[] inserts) {
		this.inserts = inserts;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLoggingClass(String loggingClass) {
		this.loggingClass = loggingClass;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	/**
	 * Renders only level, logging class, method, severity and message id, each followed by a bare
	 * carriage return; inserts, type and exception are left out, and a null string field prints as
	 * "null".
	 */
	public String toString(){

		StringBuffer sb = new StringBuffer();
		
		sb.append("Level::");
		sb.append(this.level);
		sb.append("\r");

		sb.append("LoggingClass::");
		sb.append(this.loggingClass);
		sb.append("\r");

		sb.append("MethodName::");
		sb.append(this.methodName);
		sb.append("\r");

		sb.append("Severity::");
		sb.append(this.severity);
		sb.append("\r");

		sb.append("MessageId::");
		sb.append(this.messageId);
		sb.append("\r");
		
		return sb.toString();
	
	}

}
