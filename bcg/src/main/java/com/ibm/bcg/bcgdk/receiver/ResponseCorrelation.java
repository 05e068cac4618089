package com.ibm.bcg.bcgdk.receiver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a receiver needs to send a response to a request later (for example the JMS reply-to
 * queue and correlation id), kept by the sync engine under the request's VUID.
 */
public class ResponseCorrelation implements Serializable {

	private HashMap values = new HashMap();

	public void set(String name, Serializable value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
