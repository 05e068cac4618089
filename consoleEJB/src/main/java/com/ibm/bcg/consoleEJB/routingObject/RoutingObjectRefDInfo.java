package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RoutingObjectRefDInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RoutingObjectRefDInfo extends RoutingObjectRefInfo {

    private RoutingObjectRefDInfo routingObjRefParent;

    public RoutingObjectRefDInfo getRoutingObjRefParent() {
        return routingObjRefParent;
    }

    public void setRoutingObjRefParent(RoutingObjectRefDInfo routingObjRefParent) {
        this.routingObjRefParent = routingObjRefParent;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
