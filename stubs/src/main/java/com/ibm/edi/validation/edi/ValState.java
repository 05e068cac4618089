// Stand-in for the EDI translator runtime's validator state (com.ibm.edi.validation.edi.ValState).
package com.ibm.edi.validation.edi;

import com.ibm.edi.common.component.StateInfoObject;

/** What EDIVal keeps between the transactions of one interchange. */
public class ValState implements StateInfoObject {
	private GroupState groupState = new GroupState();
	private InterchangeState interchangeState = new InterchangeState();

	public GroupState getGroupState() { return groupState; }
	public void setGroupState(GroupState s) { groupState = s; }
	public InterchangeState getInterchangeState() { return interchangeState; }
	public void setInterchangeState(InterchangeState s) { interchangeState = s; }
}
