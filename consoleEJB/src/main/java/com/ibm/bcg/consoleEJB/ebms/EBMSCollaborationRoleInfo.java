/*
 * Holds one ebMS collaboration role as a serializable bean: href, service and service type as
 * strings, and two separate routing lists, one under Cansend and one under Canreceive. toString
 * comes from ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmscollaboration role (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSCollaborationRoleInfo implements Serializable {
    private String roleHref;
    private String service;
    private String serviceType;
    /**
     * The two lists are independent raw Lists, and the setters store the caller's reference.
     * Editing a list after setting it therefore also changes this role, and one list can be set
     * while the other stays null.
     */
    private List routingObjectInfoCansend;
    private List routingObjectInfoCanreceive;

    public String getRoleHref() {
        return roleHref;
    }

    public void setRoleHref(String roleHref) {
        this.roleHref = roleHref;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public List getRoutingObjectInfoCansend() {
        return routingObjectInfoCansend;
    }

    public void setRoutingObjectInfoCansend(List routingObjectInfoCansend) {
        this.routingObjectInfoCansend = routingObjectInfoCansend;
    }

    public List getRoutingObjectInfoCanreceive() {
        return routingObjectInfoCanreceive;
    }

    public void setRoutingObjectInfoCanreceive(List routingObjectInfoCanreceive) {
        this.routingObjectInfoCanreceive = routingObjectInfoCanreceive;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
