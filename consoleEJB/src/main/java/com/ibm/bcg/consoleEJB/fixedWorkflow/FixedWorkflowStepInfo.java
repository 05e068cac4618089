/*
 * Carries one fixed workflow step between FixedWorkflowDB, which fills it from a result row, and
 * the screens; FixedWorkflowMgmtService attaches the configured handler list afterwards.
 */
package com.ibm.bcg.consoleEJB.fixedWorkflow;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One fixed workflow step (fixed workflow area): the data its screens and the back end pass each other.
 */
public class FixedWorkflowStepInfo implements Serializable {
    /**
     * Step key as FixedWorkflowDB reads it from the FIXEDWOKFLOWSTEPID column; getWorkflowSteps
     * passes it to selectStepHandlers to load this step's handlers.
     */
    private String fixedWorkflowStepId;
    private String className;
    /**
     * Null until FixedWorkflowMgmtService.getWorkflowSteps sets it to the step's HandlerInfos, in
     * their configured order.
     */
    private List configuredHandlers;
    /**
     * Filled from the integer CONFIGURABLE column through the property name ConfiguarableFlag,
     * which must match the accessor names letter for letter.
     */
    private boolean configuarableFlag;
    /**
     * FixedWorkflowDB fills this from the same CLASSNAME column as className.
     */
    private String description;
    private String provider;
    private String resourceKey;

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

    public List getConfiguredHandlers() {
        return configuredHandlers;
    }

    public void setConfiguredHandlers(List configuredHandlers) {
        this.configuredHandlers = configuredHandlers;
    }

    public boolean getConfiguarableFlag() {
        return configuarableFlag;
    }

    public void setConfiguarableFlag(boolean configuarableFlag) {
        this.configuarableFlag = configuarableFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }
}
