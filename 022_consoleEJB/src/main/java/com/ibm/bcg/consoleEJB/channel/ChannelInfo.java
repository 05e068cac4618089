package com.ibm.bcg.consoleEJB.channel;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One channel (connection (channel) area): the data its screens and the back end pass each other.
 */
public class ChannelInfo implements Serializable {
    private Integer fromCapabilityId;
    private Integer toCapabilityId;
    private Integer transformMapId;
    private Integer workFlowId;

    public Integer getFromCapabilityId() {
        return fromCapabilityId;
    }

    public void setFromCapabilityId(Integer fromCapabilityId) {
        this.fromCapabilityId = fromCapabilityId;
    }

    public Integer getToCapabilityId() {
        return toCapabilityId;
    }

    public void setToCapabilityId(Integer toCapabilityId) {
        this.toCapabilityId = toCapabilityId;
    }

    public Integer getTransformMapId() {
        return transformMapId;
    }

    public void setTransformMapId(Integer transformMapId) {
        this.transformMapId = transformMapId;
    }

    public Integer getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(Integer workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
