/*
 * Bean for one workflow (action), passed between the screens and the back end. WorkflowDB's column
 * map fills workflowId, workflowName, workflowDisplayName, the NLS description and both flags, and
 * saveWorkflow reads the id, names and flags back. rowTS, workflowDef, the NLS key, workflowTypeId
 * and configuredHandlers are not in that map.
 */
package com.ibm.bcg.consoleEJB.workflow;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * WorkflowInfo: data of the console's workflow area, as the screens and the back end hand it on.
 */
public class WorkflowInfo implements Serializable {

    /**
     * Primitive, so it reads false until set; saveWorkflow sends it boxed as a Boolean.
     */
    private boolean enabledFlg;
    /**
     * Kept as an Integer rather than a boolean, and passed to the procedure unchanged, null
     * included.
     */
    private Integer providerFlg;
    private String rowTS;
    private String workflowDef;
    /**
     * saveWorkflow stores this as the action name unless it is null or blank, in which case it
     * uses workflowName.
     */
    private String workflowDisplayName;
    /**
     * Null means the action is not yet stored, and saveWorkflow then adds it.
     */
    private Integer workflowId;
    private String workflowName;
    /**
     * Raw List of handlers, not filled by WorkflowDB's column map.
     */
    private List configuredHandlers;
    /**
     * The column map fills this with ACTIONNAME, just like the display name.
     */
    private String workflowDisplayName_NLSDesc;
    private String workflowDisplayName_NLSKey;
    private Integer workflowTypeId;

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public Integer getProviderFlg() {
        return providerFlg;
    }

    public void setProviderFlg(Integer providerFlg) {
        this.providerFlg = providerFlg;
    }

    public String getRowTS() {
        return rowTS;
    }

    public void setRowTS(String rowTS) {
        this.rowTS = rowTS;
    }

    public String getWorkflowDef() {
        return workflowDef;
    }

    public void setWorkflowDef(String workflowDef) {
        this.workflowDef = workflowDef;
    }

    public String getWorkflowDisplayName() {
        return workflowDisplayName;
    }

    public void setWorkflowDisplayName(String workflowDisplayName) {
        this.workflowDisplayName = workflowDisplayName;
    }

    public Integer getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Integer workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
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

    public String getWorkflowDisplayName_NLSDesc() {
        return workflowDisplayName_NLSDesc;
    }

    public void setWorkflowDisplayName_NLSDesc(String workflowDisplayName_NLSDesc) {
        this.workflowDisplayName_NLSDesc = workflowDisplayName_NLSDesc;
    }

    public String getWorkflowDisplayName_NLSKey() {
        return workflowDisplayName_NLSKey;
    }

    public void setWorkflowDisplayName_NLSKey(String workflowDisplayName_NLSKey) {
        this.workflowDisplayName_NLSKey = workflowDisplayName_NLSKey;
    }

    public Integer getWorkflowTypeId() {
        return workflowTypeId;
    }

    public void setWorkflowTypeId(Integer workflowTypeId) {
        this.workflowTypeId = workflowTypeId;
    }
}
