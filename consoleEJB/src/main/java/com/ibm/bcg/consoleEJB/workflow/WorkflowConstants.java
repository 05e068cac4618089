package com.ibm.bcg.consoleEJB.workflow;

/**
 * Constants of the console's workflow area, shared by its beans and screens.
 */
public interface WorkflowConstants {
}
