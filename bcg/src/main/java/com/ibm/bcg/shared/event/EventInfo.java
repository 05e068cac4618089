package com.ibm.bcg.shared.event;

import java.io.Serializable;

import com.ibm.bcg.server.Message;

/**
 * An event raised by the console and the management services: its code, the "|"-separated
 * arguments of its text, the class that raised it, the partner and user it concerns, and
 * optionally a cache reload message that the engines' caches act on.
 */
public class EventInfo implements Serializable {

	public Integer eventCode;

	public String argString;

	/** The event arguments one by one, when the raiser has them split. */
	public String[] args;

	public String generatedBy;

	public Integer partner1Id;

	public Integer userId;

	private Message message;

	public Integer getEventCode() {
		return eventCode;
	}

	public String getArgString() {
		return argString;
	}

	public void setArgString(String argString) {
		this.argString = argString;
	}

	/** The cache reload message, or null. */
	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String toString() {
		return "EventInfo[" + eventCode + ", " + argString + ", " + generatedBy + "]";
	}
}
