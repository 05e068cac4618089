/*
 * Holds one interaction the wizard may create: source and target routing objects, an action, a
 * transformation map and a create flag. When built from a map, it copies the map's two routing
 * object references at construction. A routing object set on the map later does not reach an
 * interaction already built.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ediwizard interaction (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIWizardInteractionInfo implements Serializable {
    private boolean createFlag;
    private EDIWizardRoutingObjectInfo sourceRoutingObject;
    private EDIWizardRoutingObjectInfo targetRoutingObject;
    /**
     * Starts as a fresh action so getActionInfo is not null until replaced; the other object
     * fields start null.
     */
    private EDIWizardActionInfo actionInfo = new EDIWizardActionInfo();
    private EDIMapInfo transformationMap;

    public EDIWizardInteractionInfo() {
    }

    /**
     * An interaction of the map: its source and target routing objects come from the map.
     */
    public EDIWizardInteractionInfo(EDIMapInfo transformationMap) {
        this.transformationMap = transformationMap;
        // Calls into the map at once, so a null map throws NullPointerException here.
        this.sourceRoutingObject = transformationMap.getSourceRoutingObject();
        this.targetRoutingObject = transformationMap.getTargetRoutingObject();
    }

    /**
     * False unless setCreateFlag is called; no constructor sets it.
     */
    public boolean isCreateFlag() {
        return createFlag;
    }

    public void setCreateFlag(boolean createFlag) {
        this.createFlag = createFlag;
    }

    public EDIWizardRoutingObjectInfo getSourceRoutingObject() {
        return sourceRoutingObject;
    }

    public void setSourceRoutingObject(EDIWizardRoutingObjectInfo sourceRoutingObject) {
        this.sourceRoutingObject = sourceRoutingObject;
    }

    public EDIWizardRoutingObjectInfo getTargetRoutingObject() {
        return targetRoutingObject;
    }

    public void setTargetRoutingObject(EDIWizardRoutingObjectInfo targetRoutingObject) {
        this.targetRoutingObject = targetRoutingObject;
    }

    public EDIWizardActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(EDIWizardActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public EDIMapInfo getTransformationMap() {
        return transformationMap;
    }

    public void setTransformationMap(EDIMapInfo transformationMap) {
        this.transformationMap = transformationMap;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
