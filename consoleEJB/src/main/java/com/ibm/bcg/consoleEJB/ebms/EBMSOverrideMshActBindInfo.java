package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmsoverride msh act bind (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSOverrideMshActBindInfo implements Serializable {
    private String actionName;
    private String channelId;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
