package com.ibm.bcg.consoleEJB.fixedWorkflow;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One fixed workflow step (fixed workflow area): the data its screens and the back end pass each other.
 */
public class FixedWorkflowStepInfo implements Serializable {
    private String fixedWorkflowStepId;
    private String className;

    public String getFixedWorkflowStepId() {
        return fixedWorkflowStepId;
    }

    public void setFixedWorkflowStepId(String fixedWorkflowStepId) {
        this.fixedWorkflowStepId = fixedWorkflowStepId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
