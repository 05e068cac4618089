/*
 * Holds one loaded action in final fields, with its steps in the order the cache built them;
 * toString prints the id and name, then each step on its own CRLF-ended line.
 */
package com.ibm.bcg.bpe.server.cache;

/**
 * A variable workflow (action): its id, name and steps in the order they run.
 */
public class VariableWorkflowInfo {

	private final int actionId;
	private final String name;
	private final VariableWorkflowStepInfo[] steps;

	public VariableWorkflowInfo(int actionId, String name, VariableWorkflowStepInfo[] steps) {
		this.actionId = actionId;
		this.name = name;
		this.steps = steps;
	}

	public int getActionId() {
		return actionId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this object.
	 */
	public VariableWorkflowStepInfo[] getSteps() {
		return steps;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("VariableWorkflow Id: ").append(actionId)
				.append(", Name: ").append(name).append("\r\n");
		for (int i = 0; i < steps.length; i++) {
			buffer.append(steps[i]).append("\r\n");
		}
		return buffer.toString();
	}
}
