// Stand-in for the EDI translator runtime's validation state of a functional group (com.ibm.edi.validation.edi.GroupState).
package com.ibm.edi.validation.edi;

import java.util.ArrayList;
import java.util.List;

/** The group being acknowledged and the result of each of its transactions so far. */
public class GroupState implements java.io.Serializable {
	String functionalId;
	String controlNumber;
	String version;
	/** Per transaction: set id, control number, accepted ("A") or rejected ("R"), error text. */
	final List<String[]> transactions = new ArrayList<String[]>();

	boolean isOpen() {
		return controlNumber != null;
	}

	void reset() {
		functionalId = controlNumber = version = null;
		transactions.clear();
	}
}
