package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.bcgdk.common.Config;

/**
 * One step of a variable workflow (action): the factory class the business process engine
 * creates, and the step's configuration handed to that factory.
 */
public class VariableWorkflowStepInfo {

	private final String className;
	private final BusinessProcessFactoryConfig processFactoryConfig;

	public VariableWorkflowStepInfo(String className, BusinessProcessFactoryConfig processFactoryConfig) {
		this.className = className;
		this.processFactoryConfig = processFactoryConfig;
	}

	public String getClassName() {
		return className;
	}

	public Config getProcessFactoryConfig() {
		return processFactoryConfig;
	}

	public String toString() {
		return "  VariableWorkflowStep Class name: " + className + "\r\n" + processFactoryConfig;
	}
}
