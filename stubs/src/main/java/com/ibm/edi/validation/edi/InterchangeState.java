// Stand-in for the EDI translator runtime's validation state of an interchange (com.ibm.edi.validation.edi.InterchangeState).
package com.ibm.edi.validation.edi;

/** The interchange being acknowledged: control number and whether a TA1 was already made. */
public class InterchangeState implements java.io.Serializable {
	String controlNumber;
	boolean ta1Done;
	int faCount;
}
