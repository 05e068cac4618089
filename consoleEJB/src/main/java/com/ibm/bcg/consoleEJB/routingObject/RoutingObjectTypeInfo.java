package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RoutingObjectTypeInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RoutingObjectTypeInfo implements Serializable {

    private int routingObjLevel;
    private Integer routingObjTypeId;

    public int getRoutingObjLevel() {
        return routingObjLevel;
    }

    public void setRoutingObjLevel(int routingObjLevel) {
        this.routingObjLevel = routingObjLevel;
    }

    public Integer getRoutingObjTypeId() {
        return routingObjTypeId;
    }

    public void setRoutingObjTypeId(Integer routingObjTypeId) {
        this.routingObjTypeId = routingObjTypeId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
