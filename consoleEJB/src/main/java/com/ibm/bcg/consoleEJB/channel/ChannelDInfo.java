/*
 * Extends a connection's flat values with the objects the service attaches: the source and target
 * CapabilityDInfo, each with its context chain, and the WorkflowInfo. ChannelDB returns this type
 * from every channel read, and ChannelMgmtService fills these three objects afterwards.
 */
package com.ibm.bcg.consoleEJB.channel;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.shared.ToString;

/**
 * One channel d (connection (channel) area): the data its screens and the back end pass each other.
 */
public class ChannelDInfo extends ChannelInfo {
    /**
     * enabled, channelId and profileId repeat fields of ChannelInfo, and the accessors here
     * override ChannelInfo's. On a ChannelDInfo these values are therefore held here, and the
     * superclass fields of the same names stay unset.
     */
    private int enabled;
    private CapabilityDInfo fromCapability;
    private CapabilityDInfo toCapability;
    private Integer channelId;
    private Integer profileId;
    private WorkflowInfo workFlow;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public CapabilityDInfo getFromCapability() {
        return fromCapability;
    }

    public void setFromCapability(CapabilityDInfo fromCapability) {
        this.fromCapability = fromCapability;
    }

    public CapabilityDInfo getToCapability() {
        return toCapability;
    }

    public void setToCapability(CapabilityDInfo toCapability) {
        this.toCapability = toCapability;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public WorkflowInfo getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(WorkflowInfo workFlow) {
        this.workFlow = workFlow;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
