/*
 * Holds one RosettaNet PIP metadata value together with the ids it belongs to. Those are the
 * process, activity and action routing objects, the group, the definition and the value's own id.
 * It extends RNPipMetaValueInfo, and carries a RNPipMetaDefInfo so the definition's key can travel
 * with the value.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RNPipMetaValueDInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RNPipMetaValueDInfo extends RNPipMetaValueInfo {

    private Integer actionROId;
    private Integer activityROId;
    private Integer groupId;
    private Integer metaDefId;
    /**
     * Held alongside metaDefId; neither setter updates the other, so the two can disagree.
     */
    private RNPipMetaDefInfo metaDefInfo;
    private Integer metaValueId;
    /**
     * Together with activityROId and actionROId, this field records which routing objects the
     * value applies to.
     */
    private Integer processROId;
    /**
     * Defaults to false, and is raised only by an explicit setRequiresUpdate(true).
     */
    private boolean requiresUpdate;
    /**
     * The metadata value itself, as a String.
     */
    private String value;

    /**
     * Leaves every Integer and object field null and requiresUpdate false.
     */
    public RNPipMetaValueDInfo() {
    }

    /**
     * Starts as a copy of the given RNPipMetaValueInfo.
     */
    public RNPipMetaValueDInfo(RNPipMetaValueInfo info) {
    }

    public Integer getActionROId() {
        return actionROId;
    }

    public void setActionROId(Integer actionROId) {
        this.actionROId = actionROId;
    }

    public Integer getActivityROId() {
        return activityROId;
    }

    public void setActivityROId(Integer activityROId) {
        this.activityROId = activityROId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getMetaDefId() {
        return metaDefId;
    }

    public void setMetaDefId(Integer metaDefId) {
        this.metaDefId = metaDefId;
    }

    public RNPipMetaDefInfo getMetaDefInfo() {
        return metaDefInfo;
    }

    public void setMetaDefInfo(RNPipMetaDefInfo metaDefInfo) {
        this.metaDefInfo = metaDefInfo;
    }

    public Integer getMetaValueId() {
        return metaValueId;
    }

    public void setMetaValueId(Integer metaValueId) {
        this.metaValueId = metaValueId;
    }

    public Integer getProcessROId() {
        return processROId;
    }

    public void setProcessROId(Integer processROId) {
        this.processROId = processROId;
    }

    public boolean isRequiresUpdate() {
        return requiresUpdate;
    }

    public void setRequiresUpdate(boolean requiresUpdate) {
        this.requiresUpdate = requiresUpdate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Generated through ToString, so it lists this class's fields.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
