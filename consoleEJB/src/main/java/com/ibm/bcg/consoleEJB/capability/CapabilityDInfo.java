package com.ibm.bcg.consoleEJB.capability;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.shared.ToString;
import java.util.List;

/**
 * One capability d (partner capability area): the data its screens and the back end pass each other.
 */
public class CapabilityDInfo extends CapabilityInfo {
    private List children;
    private RoutingObjectRefDInfo routingObjectRefDInfo;

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public RoutingObjectRefDInfo getRoutingObjectRefDInfo() {
        return routingObjectRefDInfo;
    }

    public void setRoutingObjectRefDInfo(RoutingObjectRefDInfo routingObjectRefDInfo) {
        this.routingObjectRefDInfo = routingObjectRefDInfo;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
