/*
 * Carries one interaction between a source and a target context as a serializable bean, together
 * with the transform map and workflow attached to it, so it can cross the remote interface.
 * ValidInteractMgmtService fills it from its queries, reads its two context ids when it inserts an
 * interaction, and copies most of its fields into ValidObjInteractDInfo.
 */
package com.ibm.bcg.consoleEJB.validInteract;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ValidObjInteractInfo: data of the console's validInteract area, as the screens and the back end hand it on.
 */
public class ValidObjInteractInfo implements Serializable {

    private String actionMapping;
    /**
     * Holds the status codes of ValidInteractMgmtService: 1 enabled, 0 disabled, 2 deactivated;
     * being a primitive int, a new bean starts at 0, the disabled value.
     */
    private int activeStatusCd;
    /**
     * Source context id, passed with toRoutingObjRefId when the service inserts the interaction.
     */
    private Integer frRoutingObjRefId;
    private String icontext;
    private String listName;
    private String option;
    private String rcontext;
    private String routingRefId;
    private Integer toRoutingObjRefId;
    private String transformMapDesc;
    private String transformMapFilename;
    /**
     * Kept as text although the service looks maps up by Integer: findTransformMapForInteract
     * parses it with Integer.valueOf, so a non-null value that is not a decimal integer makes that
     * call throw NumberFormatException.
     */
    private String transformMapId;
    private Integer validObjInteractId;
    /**
     * Text as well, whereas addInteractWorkflow and removeInteractWorkflow take the workflow id as
     * an Integer.
     */
    private String workflowId;
    private String workflowName;

    public String getActionMapping() {
        return actionMapping;
    }

    public void setActionMapping(String actionMapping) {
        this.actionMapping = actionMapping;
    }

    public int getActiveStatusCd() {
        return activeStatusCd;
    }

    public void setActiveStatusCd(int activeStatusCd) {
        this.activeStatusCd = activeStatusCd;
    }

    public Integer getFrRoutingObjRefId() {
        return frRoutingObjRefId;
    }

    public void setFrRoutingObjRefId(Integer frRoutingObjRefId) {
        this.frRoutingObjRefId = frRoutingObjRefId;
    }

    public String getIcontext() {
        return icontext;
    }

    public void setIcontext(String icontext) {
        this.icontext = icontext;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getRcontext() {
        return rcontext;
    }

    public void setRcontext(String rcontext) {
        this.rcontext = rcontext;
    }

    public String getRoutingRefId() {
        return routingRefId;
    }

    public void setRoutingRefId(String routingRefId) {
        this.routingRefId = routingRefId;
    }

    public Integer getToRoutingObjRefId() {
        return toRoutingObjRefId;
    }

    public void setToRoutingObjRefId(Integer toRoutingObjRefId) {
        this.toRoutingObjRefId = toRoutingObjRefId;
    }

    public String getTransformMapDesc() {
        return transformMapDesc;
    }

    public void setTransformMapDesc(String transformMapDesc) {
        this.transformMapDesc = transformMapDesc;
    }

    public String getTransformMapFilename() {
        return transformMapFilename;
    }

    public void setTransformMapFilename(String transformMapFilename) {
        this.transformMapFilename = transformMapFilename;
    }

    public String getTransformMapId() {
        return transformMapId;
    }

    public void setTransformMapId(String transformMapId) {
        this.transformMapId = transformMapId;
    }

    public Integer getValidObjInteractId() {
        return validObjInteractId;
    }

    public void setValidObjInteractId(Integer validObjInteractId) {
        this.validObjInteractId = validObjInteractId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * Delegates to the shared ToString helper; ValidObjInteractDInfo overrides it the same way.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
