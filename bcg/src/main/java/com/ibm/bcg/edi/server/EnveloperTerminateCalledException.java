package com.ibm.bcg.edi.server;

/** Thrown when enveloping stops because terminate was called. */
public class EnveloperTerminateCalledException extends Exception {

	public EnveloperTerminateCalledException() {
		super("The enveloper was terminated");
	}
}
