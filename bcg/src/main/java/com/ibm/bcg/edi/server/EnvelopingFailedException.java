package com.ibm.bcg.edi.server;

/** Thrown when a set of transactions could not be enveloped. */
public class EnvelopingFailedException extends Exception {

	public EnvelopingFailedException(String message) {
		super(message);
	}
}
