/*
 * Collects what the wizard holds for one connection between two participants. For each side it
 * keeps the participant id and name, a routing object, a gateway list and an attribute list. It
 * also holds the action, the transformation map and whether the connection already exists. Every
 * accessor reads or replaces a field directly, with no checks or copies.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One ediwizard connection (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIWizardConnectionInfo implements Serializable {
    private String sourceParticipantId;
    private String sourceParticipantName;
    private String targetParticipantId;
    private String targetParticipantName;
    private EDIWizardRoutingObjectInfo sourceRoutingObject;
    private EDIWizardRoutingObjectInfo targetRoutingObject;
    private EDIWizardActionInfo action;
    private EDIMapInfo transformationMap;
    /**
     * Null until set: unlike the attribute lists, no default list is created for either gateway
     * list.
     */
    private List sourceGatewayList;
    private List targetGatewayList;
    /**
     * Both attribute lists start as empty Vectors, so their getters return a list rather than null
     * until a caller sets null.
     */
    private List sourceAttributeList = new Vector();
    private List targetAttributeList = new Vector();
    /**
     * False by default and never derived from the other fields; only setExists changes it.
     */
    private boolean exists;

    public String getSourceParticipantId() {
        return sourceParticipantId;
    }

    public void setSourceParticipantId(String sourceParticipantId) {
        this.sourceParticipantId = sourceParticipantId;
    }

    public String getSourceParticipantName() {
        return sourceParticipantName;
    }

    public void setSourceParticipantName(String sourceParticipantName) {
        this.sourceParticipantName = sourceParticipantName;
    }

    public String getTargetParticipantId() {
        return targetParticipantId;
    }

    public void setTargetParticipantId(String targetParticipantId) {
        this.targetParticipantId = targetParticipantId;
    }

    public String getTargetParticipantName() {
        return targetParticipantName;
    }

    public void setTargetParticipantName(String targetParticipantName) {
        this.targetParticipantName = targetParticipantName;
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

    public EDIWizardActionInfo getAction() {
        return action;
    }

    public void setAction(EDIWizardActionInfo action) {
        this.action = action;
    }

    public EDIMapInfo getTransformationMap() {
        return transformationMap;
    }

    public void setTransformationMap(EDIMapInfo transformationMap) {
        this.transformationMap = transformationMap;
    }

    /**
     * Returns the stored reference, so a caller who changes the list changes this object's list
     * too.
     */
    public List getSourceGatewayList() {
        return sourceGatewayList;
    }

    public void setSourceGatewayList(List sourceGatewayList) {
        this.sourceGatewayList = sourceGatewayList;
    }

    public List getTargetGatewayList() {
        return targetGatewayList;
    }

    public void setTargetGatewayList(List targetGatewayList) {
        this.targetGatewayList = targetGatewayList;
    }

    public List getSourceAttributeList() {
        return sourceAttributeList;
    }

    /**
     * Replaces the reference outright; passing null makes later reads return null instead of the
     * initial empty Vector.
     */
    public void setSourceAttributeList(List sourceAttributeList) {
        this.sourceAttributeList = sourceAttributeList;
    }

    public List getTargetAttributeList() {
        return targetAttributeList;
    }

    public void setTargetAttributeList(List targetAttributeList) {
        this.targetAttributeList = targetAttributeList;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
